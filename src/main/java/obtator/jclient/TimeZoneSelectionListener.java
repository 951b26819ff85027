package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the time zone chosen in the combo and refreshes the time zone label.
 */
class TimeZoneSelectionListener implements ActionListener {
    final LoginFrame owner;

    TimeZoneSelectionListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The selected item is passed on as it is, null included, and the label is refreshed only
        // afterwards.
        LoginFrame.invokeApplyTimeZone(LoginFrame.timeZoneComboOf(owner).getSelectedItem());
        LoginFrame.invokeUpdateTimeZone(owner);
    }
}
