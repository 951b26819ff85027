/*
 * Reapplies the theme for a window on the event thread. It then replays a focus-gained event on
 * the component that held focus, so the blur focus listener restores its effect, and finally
 * queues the optional post-login task.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

import obtator.jtscomponents.effect.BlurEffects;

class FocusRestoreTask implements Runnable {
    FocusRestoreTask(Window window, String username, Runnable postLoginTask) {
        this.window = window;
        this.username = username;
        this.task = postLoginTask;
    }

    @Override
    public void run() {
        // Captured before applyTheme so the same component can be handed a synthetic focus-gained
        // event afterward.
        Component focused = BlurEffects.getFocusListener()
                .getFocusedComponent();

        WindowThemeManager.applyTheme(window, username, false);

        if (focused != null) {
            BlurEffects.getFocusListener().focusGained(
                    new FocusEvent(focused, FocusEvent.FOCUS_GAINED));
        }

        // The task runs in a later event-queue step through CallbackRunner, after any window
        // refresh that applyTheme queued.
        if (task != null) {
            SwingUtilities.invokeLater( new CallbackRunner( this));
        }
    }

    final Window window;
    final String username;
    final Runnable task;
}
