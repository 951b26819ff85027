package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Store the region combo selection and restart the retry timer.
 */
class ComboSelectionListener implements ActionListener {

    final LoginFrame owner;

    ComboSelectionListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // The selection is stored statically, so it is shared by all frames.
        LoginFrame.setSelectedRegion(LoginFrame.getRegionCombo(owner).getSelectedItem());
        // Each selection restarts the timer, delaying the next retry.
        LoginFrame.getRetryTimer(owner).restart();
    }
}
