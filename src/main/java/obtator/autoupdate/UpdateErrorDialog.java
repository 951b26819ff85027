/*
 * Shows a modal, ownerless error dialog with an icon, a localized message and one Try Again
 * button, and records whether that button was used. AutoUpdateRunner opens it with
 * setVisible(true), which blocks until the dialog is disposed, and then reads isAccepted().
 * Closing the window disposes it with accepted left false; the button sets accepted to true before
 * disposing.
 */
package obtator.autoupdate;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import obtator.ji18n.Messages;
import obtator.jtscomponents.plaf.modern.ComponentStyler;
import obtator.jtscomponents.plaf.modern.FontMetricsCache;
import obtator.jtscomponents.plaf.modern.ModernStyler;
import obtator.jutils.StringUtils;
import obtator.trader.common.FontSizer;
import obtator.trader.common.IconResources;

public class UpdateErrorDialog extends JDialog {

    /**
     * Base gap, scaled from 14, used for struts, borders and button-panel gaps; field initializers
     * run before the constructor body, so the builder methods already see it.
     */
    private int spacing = FontMetricsCache.getScaledWidth(14, 1.0);

    /**
     * Only onTryAgain sets this; a new dialog starts at false.
     */
    private boolean accepted;

    public UpdateErrorDialog() {
        super((Frame) null, Messages.getString("Update_Error"), true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        StringUtils[] guard = PreferredChannel.getGuard();
        setModal(true);
        StringUtils[] currentGuard = guard;
        setResizable(false);
        // Content is added before pack() so the dialog is sized to fit it, and the dialog is
        // centred after pack() so that the final size is used.
        add(buildContentPanel());
        pack();
        StringUtils.centerWindow(this);
        // Runs only when the PreferredChannel guard is non-null, after the dialog is laid out and
        // centred.
        if (currentGuard != null) {
            StringUtils.setGuardFlags(new int[3]);
        }

    }

    public boolean isAccepted() {
        return this.accepted;
    }

    private JPanel buildContentPanel() {
        JPanel panel = FontSizer.createVerticalPanel();
        panel.add(this.buildMessagePanel());
        panel.add(Box.createVerticalStrut(this.spacing));
        panel.add(this.buildButtonPanel());
        return panel;
    }

    private JPanel buildMessagePanel() {
        JLabel iconLabel = new JLabel(IconResources.ERROR_ICON.getIcon());
        JPanel iconWrapper = FontSizer.wrapComponent(iconLabel, 0, 0, 0);
        JPanel panel = FontSizer.createHorizontalPanel();
        panel.setBorder(FontSizer.createBorder(4, 4, 4, 4, this.spacing));
        panel.add(iconWrapper);
        // The gap between icon and message is twice the base spacing.
        panel.add(Box.createHorizontalStrut(2 * this.spacing));
        panel.add(new JLabel(Messages.getString("Update_Error_Message")));
        return panel;
    }

    private JPanel buildButtonPanel() {
        ComponentStyler styler = new ModernStyler();
        JButton tryAgainButton = new JButton(Messages.getString("Try_Again"));
        tryAgainButton.setFocusable(false);
        styler.applyRoundedButton(tryAgainButton);
        tryAgainButton.addActionListener(this::onTryAgain);
        // Alignment 2 is FlowLayout.RIGHT, so the button sits at the right with a horizontal gap
        // of 2*spacing and a vertical gap of spacing.
        JPanel buttonPanel = new JPanel(new FlowLayout(2, 2 * this.spacing, this.spacing));
        buttonPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("ModernDialogDefaultdivider.foreground")));
        buttonPanel.add(tryAgainButton);
        return buttonPanel;
    }

    /**
     * accepted is set before dispose(), so it is already true when the caller's blocked setVisible
     * call returns.
     */
    private void onTryAgain(ActionEvent e) {
        this.accepted = true;
        this.dispose();
    }
}
