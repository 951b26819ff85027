/*
 * A list renderer that shows BeeDemoType values by their getDisplayText() text; any other value
 * keeps the text the default renderer gives it.
 */
package obtator.jclient;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import obtator.trader.common.url.BeeDemoType;

/**
 * Renders URL items, such as the demo types, by their display text.
 */
final class UrlListCellRenderer extends DefaultListCellRenderer {
    UrlListCellRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // The default rendering runs first and only the text is replaced, so the selection colors
        // and focus border stay.
        Component c = super.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);
        if ((c instanceof JLabel) && (value instanceof BeeDemoType)) {
            BeeDemoType url = (BeeDemoType) value;
            ((JLabel) c).setText(url.getDisplayText());
        }
        return c;
    }
}
