/*
 * Wraps another list renderer, whose component must be a JLabel. It shows each channel by its enum
 * name and puts the service's preferred channel in bold italic.
 */
package obtator.autoupdate;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import obtator.jutils.StringUtils;

public class PreferredChannelRenderer implements ListCellRenderer{

    /**
     * Captured once at construction; the preferred channel is still asked for on every render.
     */
    private final IAutoUpdateService service = AutoUpdateServices.get();
    private final ListCellRenderer delegate;

    public PreferredChannelRenderer(ListCellRenderer delegate) {
        this.delegate = delegate;
    }

    @Override
    public Component getListCellRendererComponent(JList jlist, Object value, int cellIndex, boolean isSelected, boolean cellHasFocus) {
        StringUtils[] guard = PreferredChannel.getGuard();
        JLabel component = (JLabel)this.delegate.getListCellRendererComponent(jlist, value, cellIndex, isSelected, cellHasFocus);
        if (guard == null) {
            component.setText(((PreferredChannel)value).name());
            if (value.equals(this.service.getPreferredChannel())) {
                Font currentFont = component.getFont();
                // Style 3 is Font.BOLD | Font.ITALIC; the font name and size are kept.
                Font newFont = new Font(currentFont.getFontName(), 3, currentFont.getSize());
                component.setFont(newFont);
            }
        }

        // A non-null StringUtils guard sets the shared PreferredChannel guard. After that, later
        // renders keep the delegate's text and any model built later stays empty.
        if (StringUtils.getGuard() != null) {
            PreferredChannel.setGuard(new StringUtils[4]);
        }

        return component;
    }
}
