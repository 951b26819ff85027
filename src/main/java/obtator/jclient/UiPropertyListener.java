/*
 * Reapplies the login frame's palette on every property change it is registered for, whichever
 * property changed and whatever its new value.
 */
package obtator.jclient;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class UiPropertyListener
implements PropertyChangeListener {
    final LoginFrame owner;

    UiPropertyListener(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        this.owner.applyPalette();
    }
}
