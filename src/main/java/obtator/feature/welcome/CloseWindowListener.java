/*
 * Window listener that closes its owning splash screen when the user asks the window to close.
 */
package obtator.feature.welcome;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowListener extends WindowAdapter {
    final SplashScreen owner;

    CloseWindowListener(final SplashScreen owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        this.owner.closeSplashScreen();
    }
}
