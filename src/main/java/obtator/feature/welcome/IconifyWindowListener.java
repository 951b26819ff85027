/*
 * Copies the window's iconify and deiconify events onto the owning splash screen's extended state,
 * passing 1 on iconify and 0 on deiconify.
 */
package obtator.feature.welcome;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class IconifyWindowListener extends WindowAdapter {
    final SplashScreen owner;

    IconifyWindowListener(final SplashScreen owner) {
        this.owner = owner;
    }

    @Override
    public void windowIconified(final WindowEvent e) {
        this.owner.setExtendedState(1);
    }

    @Override
    public void windowDeiconified(final WindowEvent e) {
        this.owner.setExtendedState(0);
    }
}
