package obtator.jclient;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import obtator.trader.common.url.UrlItem;

/**
 * The private constructor means only this class can create instances.
 */
final class UrlListCellRenderer extends DefaultListCellRenderer {
    private UrlListCellRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // Only in test mode do UrlItem values show their display text; otherwise the default
        // toString text stays.
        boolean isInstaller = LoginFrame.isTestMode();

        Component c = super.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);
        // The default renderer sets up colours and focus first; only the text is replaced after.
        if (isInstaller && (c instanceof JLabel) && (value instanceof UrlItem)) {
            UrlItem url = (UrlItem) value;
            ((JLabel) c).setText(url.getDisplayText());
        }
        return c;
    }
}
