/*
 * Modal dialog that asks for a username and an id and joins them into one "username@id" string on
 * OK. The constructor creates every component first, because init wires listeners and lays out
 * those same fields. Outside test mode it then applies the modern theme, sets the title, packs and
 * centers the dialog over its parent. getResult reads the joined text once the dialog closes, or
 * null after Cancel or when no OK was accepted.
 */
package obtator.jclient;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import obtator.ji18n.Messages;
import obtator.jutils.StringUtils;

final class BeeEntryDialog extends JDialog {
    BeeEntryDialog(JDialog parent) {
        super(parent, "", true);
        boolean notTestMode = LoginFrame.isDialogNotTestMode();
        topLineLabel = new JLabel(Messages.get("Add_BEE_Entry_top_line"));
        usernameLabel = new JLabel(Messages.get("BEE_Username"));
        idLabel = new JLabel(Messages.get("BEE_Id"));
        usernameField = new JTextField(12);
        idField = new JTextField(12);
        okButton = new JButton(Messages.get("OK"));
        cancelButton = new JButton(Messages.get("Cancel"));

        if (notTestMode) {
            if (LoginFrame.getModernTheme() != null) {
                LoginFrame.getModernTheme().apply(this);
            }

            setTitle(Messages.get("Add_BEE_Entry")); //$NON-NLS-1$
            init();
            pack();
            setLocationRelativeTo(parent);
        }
    }

    private void init() {
        addListeners();
        layoutPanel((JPanel) getContentPane());
    }

    private void addListeners() {
        okButton.addActionListener(this::onOk);
        cancelButton.addActionListener(this::onCancel);
    }

    /**
     * Outside test mode both trimmed parts must be non-empty and free of '@', since '@' joins them
     * in the result: "ann" and "42" pass as "ann@42", while "ann@x" is rejected.
     */
    private boolean isValidEntry(String username, String id) {
        boolean testMode = LoginFrame.isDialogTestMode();
        boolean empty = StringUtils.isEmpty(username);
        if (testMode) return empty;

        if (empty) {
            return false;
        } else {
            empty = StringUtils.isEmpty(id);

            if (empty) {
                return false;
            } else {
                if (username.indexOf("@") > -1) return false;
                boolean idHasAt = id.indexOf("@") > -1;

                return !idHasAt;

            }
        }
    }

    private void layoutPanel(JPanel panel) {
        panel.setLayout(new GridBagLayout());

        // Constraints objects are reused for several components; GridBagLayout copies them on add,
        // so changing fieldConstraints later leaves components already added unaffected.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.weightx = 1.0D;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 15);
        GridBagConstraints labelConstraints = new GridBagConstraints();
        labelConstraints.anchor = GridBagConstraints.WEST;
        labelConstraints.insets = new Insets(5, 10, 5, 10);
        GridBagConstraints fieldConstraints = new GridBagConstraints();
        fieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
        fieldConstraints.weightx = 1.0D;
        fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        fieldConstraints.anchor = GridBagConstraints.CENTER;
        fieldConstraints.insets = new Insets(5, 10, 5, 15);
        GridBagConstraints buttonConstraints = new GridBagConstraints();
        buttonConstraints.gridwidth = GridBagConstraints.REMAINDER;
        buttonConstraints.weightx = 1.0D;
        buttonConstraints.anchor = GridBagConstraints.EAST;
        buttonConstraints.insets = new Insets(5, 10, 10, 15);
        // Each label keeps its row open and each field ends it with REMAINDER, giving a label
        // column and a stretching field column.
        panel.add(topLineLabel, gridBagConstraints1);
        panel.add(usernameLabel, labelConstraints);
        panel.add(usernameField, fieldConstraints);
        panel.add(idLabel, labelConstraints);
        panel.add(idField, fieldConstraints);
        // The empty filler panel takes all extra height and fills its cell, keeping the button row
        // at the bottom when the dialog is taller than packed.
        fieldConstraints.weighty = 1.0D;
        fieldConstraints.insets = new Insets(0, 0, 0, 0);
        fieldConstraints.fill = GridBagConstraints.BOTH;
        panel.add(new JPanel(), fieldConstraints);
        panel.add(createButtonPanel(), buttonConstraints);
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        return buttonPanel;
    }

    /**
     * Hiding a modal dialog returns control to the code that showed it; dispose then frees its
     * native resources.
     */
    private void closeDialog() {
        setVisible(false);
        dispose();
    }

    private void onCancel(ActionEvent actionEvent) {
        // Cleared so getResult reports a cancel as null.
        result = null;
        closeDialog();
    }

    private void onOk(ActionEvent actionEvent) {
        boolean notTestMode = LoginFrame.isDialogNotTestMode();
        String username = usernameField.getText().trim();
        String id = idField.getText().trim();
        boolean valid = isValidEntry(username, id);
        // In test mode the entry is validated but the dialog neither warns nor closes.
        if (!notTestMode) return;
        // An invalid entry keeps the dialog open behind a warning so the user can correct the
        // fields.
        if (!valid) {
            JOptionPane.showMessageDialog(this, Messages.get("Enter_valid_text_both_BEE_fields")); //$NON-NLS-1$

        } else {
            result = username + '@' + id;
            closeDialog();
        }
    }

    static String getResult(BeeEntryDialog dialog) {
        return dialog.result;
    }

    private final JLabel topLineLabel;
    private final JLabel usernameLabel;
    private final JLabel idLabel;
    private final JTextField usernameField;
    private final JTextField idField;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Null until a valid OK, and again after Cancel.
     */
    private String result;
}
