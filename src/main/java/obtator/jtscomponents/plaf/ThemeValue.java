/*
 * List cell renderer that starts from the default rendering and tints selected rows using the
 * current theme.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import obtator.jutils.ColorUtils;

class ThemeValue
    extends DefaultListCellRenderer {

    final LazyThemeValue owner;

    ThemeValue(final LazyThemeValue owner_) {
        owner = owner_;
    }

    public Component getListCellRendererComponent(final JList list, final Object object, final int index, final boolean selected, final boolean focus) {
        final Component defaultValue = super.getListCellRendererComponent(list, object, index, selected, focus);
		if (selected) {
        	Color forgroundColor = ThemeManager.getCurrentTextPalette().getHighlightColor();
        	// The selected background is the default background blended with the text palette's
        	// highlight colour by a factor of 0.35, while unselected rows keep the default
        	// colours.
        	Color backgroundColor = ColorUtils.blendCached(defaultValue.getBackground(), forgroundColor, 0.35f);
        	defaultValue.setBackground(backgroundColor);
		}
        return defaultValue;
   }

}
