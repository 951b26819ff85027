package obtator.jutils.inputmethod;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * After "request new security code" was chosen, closes the window of the pane.
 */
class MaxYearResetListener implements Runnable {

    final MaxYearResetAction owner;

    MaxYearResetListener(MaxYearResetAction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Window window = SwingUtilities.getWindowAncestor(LoginOptionPaneUI.paneOf(owner.owner));
        // When the pane has no window, as when it is not shown, nothing is disposed.
        if (window != null) {
            window.dispose();
        }
    }
}
