/*
 * Checks the splash login state. Any nonzero state is only logged as a login still in progress.
 * State 0 stores Restart=FAILED under Logon, logs the failure and calls System.exit(0).
 */
package obtator.feature.welcome;

import obtator.jsetting.SettingsStore;

class SplashExitTask implements Runnable {

    final SplashScreen splash;

    SplashExitTask(SplashScreen splash) {
        this.splash = splash;
    }

    public void run() {
        int exitCode = 0;
        if (splash.getLoginState() != 0) {
            SplashScreen.getLogger().error("Splash screen is still trying to login");
            return;
        } else {
            SettingsStore.setValue("Logon", "Restart", "FAILED");
            SplashScreen.getLogger().error("Splash screen failed to come up");
            exitCode = 0;
        }
        System.exit(exitCode);
    }

}
