/*
 * Panel that, on each UI update, reapplies the base theme to the LoginFrame's help link pane and
 * footer pane.
 */
package obtator.jclient;

import javax.swing.JPanel;
import javax.swing.JTextPane;

import obtator.jtscomponents.plaf.BaseTheme;

class ThemedPanel extends JPanel {
    ThemedPanel(LoginFrame manager) {
        super();
        this.manager = manager;
    }

    /**
     * If the theme is changed, apply the theme to certain components
     */
    @Override
    public void updateUI() {
        boolean notTestMode = LoginFrame.isDialogNotTestMode();

        super.updateUI();

        // updateUI already runs inside JPanel's constructor, before manager is assigned, so null
        // must be tolerated here.
        if (manager == null) return;

        JTextPane textPanel = manager.getHelpLinkPane();

        if (notTestMode) {
            if (textPanel != null) {
                BaseTheme.applyTo(manager.getHelpLinkPane());
            }

            textPanel = LoginFrame.getFooterPane(manager);
            if (textPanel == null) return;

            textPanel = LoginFrame.getFooterPane(manager);
        }

        BaseTheme.applyTo(textPanel, false);
    }

    final LoginFrame manager;
}
