/*
 * Closes a LoginTask when the option pane it watches reports a chosen value. The listener keeps
 * the pane and dialog it was built with, and disposes the dialog on a qualifying property change.
 */
package obtator.jutils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

/**
 * Disposes of the dialog once the value of its option pane is set
 */
final class DialogCloseListener implements PropertyChangeListener {
    
    final javax.swing.JOptionPane pane;
    final LoginTask dialog;
    
    DialogCloseListener(JOptionPane pane, LoginTask dialog) {
        this.pane = pane;
        this.dialog = dialog;
    }
    
    @Override
	public void propertyChange(PropertyChangeEvent event) {
    	boolean notDebug = AppLog.isNotDebugMode();
		// Events from any other source are ignored, and so are events from a hidden pane.
		if (event.getSource() == pane) {
			if (!pane.isVisible()) {
				return;
			}
			if (!notDebug && !event.getPropertyName().equals(JOptionPane.VALUE_PROPERTY)) {
				return;
			}
			Object newValue = event.getNewValue();
			// In debug mode only a non-null value change counts; outside it, any property change
			// whose new value differs from UNINITIALIZED_VALUE disposes the dialog.
			if (!notDebug) {
				if (newValue == null) {
					return;
				}
				newValue = event.getNewValue();
			}
        	if (newValue != JOptionPane.UNINITIALIZED_VALUE) {
        		dialog.dispose();
        	}
        }
	}
}
