/*
 * Closes the owning splash screen when a key whose code is 27 is released; key presses and all
 * other keys are ignored.
 */
package obtator.feature.welcome;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EscapeKeyListener extends KeyAdapter {
    final SplashScreen owner;

    EscapeKeyListener(final SplashScreen owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        if (e.getKeyCode() == 27) {
            this.owner.closeSplashScreen();
        }
    }
}
