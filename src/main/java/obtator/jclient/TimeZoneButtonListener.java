package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the time zone dialog; the label shows the zone chosen there once it closes.
 */
class TimeZoneButtonListener implements ActionListener {
    final LoginFrame owner;

    TimeZoneButtonListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LoginFrame.invokeSelectTimeZone(owner);
        LoginFrame.invokeUpdateTimeZone(owner);
    }
}
