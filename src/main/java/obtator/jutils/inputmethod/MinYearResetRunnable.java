package obtator.jutils.inputmethod;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * After the read-only login was chosen, closes the window of the pane.
 */
class MinYearResetRunnable implements Runnable {

    final MinYearResetTask owner;

    MinYearResetRunnable(MinYearResetTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Window window = SwingUtilities.getWindowAncestor(LoginOptionPaneUI.paneOf(owner.owner));
        // When the pane has no window, nothing is disposed.
        if (window != null) {
            window.dispose();
        }
    }
}
