/*
 * Popup list for a combo box that uses LauncherComboBoxUI, coloured from the current theme, and
 * able to size itself to show every row.
 */
package obtator.jtscomponents.plaf;

import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

public class LauncherComboPopup
    extends BasicComboPopup {

    final LauncherComboBoxUI comboUi;

    protected LauncherComboPopup(final LauncherComboBoxUI comboUi_, JComboBox comboBox) {
        super(comboBox);
        comboUi = comboUi_;
    }

    @Override
    protected Rectangle computePopupBounds(
            int px,int py,int pw,int ph
    ) {
		final int n = Switches.primary();
		// With a nonzero switch value and the scrollbar option off, the height is the list's full
		// preferred height, the requested ph is ignored, and the base bounds computation is
		// skipped.
		if (n != 0 && !comboUi.m_showPopupScrollbar) {
			return new Rectangle(px, py, pw, this.list.getPreferredSize().height);
		}
		return super.computePopupBounds(px, py, pw, ph);
    }

    @Override
    protected void configureList() {
        // Styling runs after the base setup so that its colours replace the defaults.
        super.configureList();
        styleList();
    }

    @Override
    protected void configureScroller() {
        super.configureScroller();
        scroller.setBackground(ThemeManager.getCurrentBasePalette().getBackgroundColor());
    }

    protected void styleList() {
        ComponentUtils.setListColors(this.list);
    }


}
