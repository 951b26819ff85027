package obtator.jclient;

/**
 * Gives the language controls of the login window the view that holds the language selector.
 */
class DialogHelper {
    private final LoginTabPanel panel;

    DialogHelper(LoginTabPanel panel) {
        // Fixed at construction; getPanel always returns this same panel.
        this.panel = panel;
    }

    LoginTabPanel getPanel() {
        return panel;
    }
}
