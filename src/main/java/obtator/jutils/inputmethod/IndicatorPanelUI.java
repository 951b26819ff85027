/*
 * Sizes a panel to fit its children. The preferred height is the tallest child's and the preferred
 * width is the widest child's, except that a PreferredWidthAware child whose usesPreferredWidth
 * returns true adds nothing to the width.
 */
package obtator.jutils.inputmethod;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

import obtator.jtscomponents.PreferredWidthAware;

class IndicatorPanelUI extends BasicPanelUI {
	final IndicatorPanel indicatorPanel;
	
	IndicatorPanelUI(IndicatorPanel indicatorPanel) {
		super();
		this.indicatorPanel = indicatorPanel;
	}
	
	@Override
	public Dimension getPreferredSize(final JComponent c) {
		int maxPreferredWidth = 0, maxPreferredHeight = 0;
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component component = c.getComponent(i);
			Dimension preferred = component.getPreferredSize();
			// Example: a 120x20 label plus a 300x24 aware child that uses its preferred width
			// gives 120x24; a panel with no children gives 0x0.
			boolean preferentialWidth = component instanceof PreferredWidthAware;
			if (preferentialWidth) {
				preferentialWidth = ((PreferredWidthAware)component).usesPreferredWidth();
				if (!preferentialWidth) {
					maxPreferredWidth = Math.max(preferred.width, maxPreferredWidth);
				}
				maxPreferredHeight = Math.max(preferred.height, maxPreferredHeight);
			} else {
				maxPreferredWidth = Math.max(preferred.width, maxPreferredWidth);
				maxPreferredHeight = Math.max(preferred.height, maxPreferredHeight);
			}
		}
		Dimension result = new Dimension(maxPreferredWidth, maxPreferredHeight);
		return result;
	}	
	

}
