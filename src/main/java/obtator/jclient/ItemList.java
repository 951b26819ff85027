/*
 * Single-selection list backed by its own DefaultListModel. It is filled once from the given
 * vector and drawn with an ItemListCellRenderer.
 */
package obtator.jclient;

import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * The list of BEE logins in the BEE configuration editor, shown as user@server.
 */
class ItemList extends JList<BeeUser> {
    private final DefaultListModel<BeeUser> model = new DefaultListModel<>();

    ItemList(Vector<BeeUser> users) {
        users.forEach(model::addElement);
        setModel(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellRenderer(new ItemListCellRenderer(this));
    }

    void addItem(BeeUser user) {
        // contains compares with equals, so a user equal to one already listed is not added again
        // but is still selected and scrolled into view.
        if (!model.contains(user)) {
            model.addElement(user);
        }
        setSelectedValue(user, true);
    }

    void removeSelected() {
        // getSelectedIndex returns -1 when nothing is selected, and then nothing is removed.
        int index = getSelectedIndex();
        if (index >= 0) {
            model.remove(index);
        }
    }

    Vector<BeeUser> getItems() {
        // A new vector is built on each call, so changes to it do not reach the model.
        Vector<BeeUser> items = new Vector<>();
        for (int i = 0; i < model.size(); i++) {
            items.add(model.get(i));
        }
        return items;
    }
}
