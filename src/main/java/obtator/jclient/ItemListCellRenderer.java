/*
 * A list renderer that shows BeeUser entries by their toLoginString() text in test mode. Every
 * other value, and every value outside test mode, keeps the label text from
 * DefaultListCellRenderer.
 */
package obtator.jclient;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ItemListCellRenderer extends DefaultListCellRenderer {
    final ItemList owner;

    ItemListCellRenderer(ItemList owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value,
              int index, boolean isSelected, boolean cellHasFocus) {
        boolean isInstaller = LoginFrame.isTestMode();

        // The default rendering runs first so selection colors and the focus border are already
        // set before only the text is replaced.
        Component c = super.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);
        if (isInstaller && (c instanceof JLabel) && (value instanceof BeeUser)) {
            BeeUser user = (BeeUser) value;
            ((JLabel) c).setText(user.toLoginString());
        }
        return c;
    }
}
