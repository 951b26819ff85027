/*
 * Modal editor for a vector of BeeUser entries. The constructor copies them into an ItemList,
 * wires Add, Remove, OK and Cancel, and puts the edit buttons above and the close buttons below a
 * scrolling list. OK and Cancel both go through close, which stores the outcome before disposing.
 * A caller shows the dialog, which blocks while it is open because it is modal, and then reads
 * getUsers.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import obtator.ji18n.Messages;

/**
 * Edits the stored BEE logins: Add asks for a user and id, Remove drops the selected entry. OK
 * returns the edited list, Cancel or closing returns none.
 */
class BeeUserEditDialog extends JDialog {
    private final ItemList list;
    /**
     * Set only by close. Cancel sets it to null, and the window's close button disposes the dialog
     * without calling close, so it stays null in that case too.
     */
    private Vector<BeeUser> users;

    BeeUserEditDialog(LoginFrame owner, Vector<BeeUser> users) {
        super(owner, Messages.get("Edit_BEE_Configurations"), true);
        list = new ItemList(users);
        JButton addButton = new JButton(Messages.get("Add"));
        JButton removeButton = new JButton(Messages.get("Remove"));
        JButton okButton = new JButton(Messages.get("OK"));
        JButton cancelButton = new JButton(Messages.get("Cancel"));
        addButton.addActionListener(e -> onAdd());
        removeButton.addActionListener(e -> list.removeSelected());
        okButton.addActionListener(e -> close(list.getItems()));
        cancelButton.addActionListener(e -> close(null));
        JPanel editButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        editButtons.add(addButton);
        editButtons.add(removeButton);
        JPanel closeButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        closeButtons.add(okButton);
        closeButtons.add(cancelButton);
        JPanel content = new JPanel(new BorderLayout(0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(editButtons, BorderLayout.NORTH);
        content.add(new JScrollPane(list), BorderLayout.CENTER);
        content.add(closeButtons, BorderLayout.SOUTH);
        setContentPane(content);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    private void onAdd() {
        BeeEntryDialog entryDialog = new BeeEntryDialog(this);
        entryDialog.setVisible(true);
        // A null result adds nothing. Otherwise the text becomes a BeeUser, which ItemList.addItem
        // skips if an equal user is already listed but still selects.
        String entry = BeeEntryDialog.getResult(entryDialog);
        if (entry != null) {
            list.addItem(new BeeUser(entry));
        }
    }

    /**
     * Storing the result before dispose means getUsers is ready as soon as the modal setVisible
     * call returns to the caller.
     */
    private void close(Vector<BeeUser> result) {
        users = result;
        dispose();
    }

    /** The edited logins after OK, or null when the dialog was cancelled or closed. */
    Vector<BeeUser> getUsers() {
        return users;
    }
}
