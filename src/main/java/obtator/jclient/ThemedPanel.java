package obtator.jclient;

import javax.swing.JPanel;
import javax.swing.JTextPane;

import obtator.jtscomponents.plaf.BaseTheme;

class ThemedPanel extends JPanel {
    ThemedPanel(LoginContext2 manager) {
        super();
        this.manager = manager;
    }

    /**
     * If the theme is changed, apply the theme to certain components
     */
    @Override
    public void updateUI() {
        boolean notTestMode = LoginContext2.isNotTestMode();

        super.updateUI();

        JTextPane textPanel = LoginContext2.getHelpPane(manager);

        // On a theme change, the help pane gets the one-argument theme application and the footer
        // pane gets the two-argument one with false. Each is skipped when null. In test mode only
        // the help pane is themed, with false.
        if (notTestMode) {
            if (textPanel != null) {
                BaseTheme.applyTo(LoginContext2.getHelpPane(manager));
            }

            textPanel = LoginContext2.getFooterPane(manager);
            if (textPanel == null) return;

            textPanel = LoginContext2.getFooterPane(manager);
        }

        BaseTheme.applyTo(textPanel, false);
    }

    final LoginContext2 manager;
}
