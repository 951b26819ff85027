/*
 * Runs LauncherTask on a pool thread with an update error simulated through a system property,
 * waits for the UpdateErrorDialog, then lifts the simulation and clicks the dialog's first button
 * so the next check passes and the task returns normally. It depends on AutoUpdateServices
 * returning the dummy service.
 */
package jclient;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import obtator.EnvironmentSetup;
import obtator.EnvironmentVerifier$EntryPoint;
import obtator.autoupdate.AutoUpdateServices;
import obtator.autoupdate.DummyAutoUpdateService;
import obtator.autoupdate.UpdateErrorDialog;
import obtator.jutils.StringUtils;

class LauncherTaskTest {

    @AfterEach
    void restore() {
        // Both properties are cleared so neither leaks into later tests in the same JVM.
        System.clearProperty("qa.simulateUpdateError");
        System.clearProperty("install4jType");
    }

    @Test
    void simulatedUpdateErrorShowsDialogAndTryAgainChecksAgain() throws Exception {
        assertInstanceOf(DummyAutoUpdateService.class, AutoUpdateServices.get());
        EnvironmentSetup.verify(EnvironmentVerifier$EntryPoint.TWS_UPDATABLE);
        System.setProperty("qa.simulateUpdateError", "true");
        AtomicBoolean skipped = new AtomicBoolean();
        // executeAndWait blocks until the task ends, so it runs off the test thread, leaving that
        // thread free to find and click the dialog.
        CompletableFuture<Void> task = CompletableFuture.runAsync(
                () -> StringUtils.executeAndWait(new LauncherTask(new String[] { "dir" }, skipped)));
        UpdateErrorDialog dialog = null;
        // Polls all windows every 50 ms for up to 400 rounds, about 20 s, until a showing error
        // dialog turns up.
        for (int i = 0; i < 400 && dialog == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof UpdateErrorDialog && w.isShowing()) {
                    dialog = (UpdateErrorDialog) w;
                }
            }
        }
        assertNotNull(dialog);
        // The task must still be blocked while the dialog waits for an answer.
        assertFalse(task.isDone());
        // the second check succeeds, so Try again ends the loop without exiting
        System.clearProperty("qa.simulateUpdateError");
        // find returns the first JButton in depth-first order, which the test takes as the Try
        // again button.
        JButton tryAgain = find(dialog, JButton.class);
        SwingUtilities.invokeAndWait(tryAgain::doClick);
        // runAsync completes with null once the task has returned.
        assertNull(task.get(5, TimeUnit.SECONDS));
        assertFalse(dialog.isShowing());
        assertFalse(skipped.get());
    }

    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            // Searches children depth first and returns the first component of the wanted type, or
            // null if none is found.
            T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
