/*
 * Runnable that Launcher waits on before the jar step: it applies the arguments, installs the look
 * and feel, and checks for updates only when launcher args exist and the installer is updatable.
 */
package jclient;

import java.util.concurrent.atomic.AtomicBoolean;

import obtator.autoupdate.AutoUpdateRunner;
import obtator.autoupdate.InstalledLaunchersRunningException;
import obtator.autoupdate.InstallerType;

final class LauncherTask implements Runnable {
    final String[] args;
    final AtomicBoolean updateSkipped;

    LauncherTask(final String[] args, final AtomicBoolean updateSkipped) {
        this.args = args;
        this.updateSkipped = updateSkipped;
    }

    @Override
    public void run() {
        String[] beholden = LauncherProperties.getArgs();
        obtator.LaunchArgs.apply(args);
        Launcher.initLookAndFeel();

        if (beholden == null || !InstallerType.getInstance().isInstall4jUpdatable()) {
            return;
        }

        try {
            AutoUpdateRunner.runUpdateCheck();
        } catch (InstalledLaunchersRunningException e) {
            Launcher.getLogger().error("Auto-update was not performed (other launchers were detected).");
            updateSkipped.set(true);
        }

    }
}
