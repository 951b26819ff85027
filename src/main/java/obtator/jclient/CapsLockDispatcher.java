/*
 * Global key dispatcher that watches Caps Lock key events and shows or hides the login header's
 * caps-lock label to match the toolkit's current locking state; it only observes, and it passes
 * every event on.
 */
package obtator.jclient;

import java.awt.KeyEventDispatcher;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

class CapsLockDispatcher implements KeyEventDispatcher {
    final LoginWindow owner;

    CapsLockDispatcher(final LoginWindow owner) {
        this.owner = owner;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent e) {
        final int keyCode = e
                .getKeyCode();

        switch (keyCode) {
            case KeyEvent.VK_CAPS_LOCK:
                // Without a header panel or caps label nothing is updated.
                if (LoginWindow.getLoginViewOf(owner).getHeader() == null) {
                    break;
                }
                if (LoginWindow.getLoginViewOf(owner).getHeader().getCapsLockLabel() != null) {
                    // Asks the toolkit for the real locking state instead of toggling the label,
                    // so a press and its release both leave the label matching the keyboard.
                    final boolean on = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
                    LoginWindow.getLoginViewOf(owner).getHeader().getCapsLockLabel().setVisible(on);
                }
                break;
        }
        // the event is never consumed here
        return false;
    }
}
