/*
 * A card-layout panel with three cards: the given visibility label, a detached indicator label and
 * an empty label. The empty card is shown first because the constructor calls last. Only when
 * showIndicator is true does the panel install IndicatorPanelUI, which then decides its preferred
 * size.
 */
package obtator.jutils.inputmethod;

import java.awt.CardLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

class IndicatorPanel extends JPanel {
	
	private final boolean showIndicator;

	private final boolean showsIndicator() {
		return showIndicator;
	}
	
	IndicatorPanel(final JLabel visibilityLabel, final boolean showIndicator) {
		super(new CardLayout());
		setOpaque(false);
		this.showIndicator = showIndicator;
		add("ANOTHER", visibilityLabel);
		add("INDICATOR", IndicatorStyler.createDetachedLabel(showIndicator));
		add("NONE", new JLabel());
		if (showIndicator) {
			setUI(new IndicatorPanelUI(this));
		}
		((CardLayout)getLayout()).last(this);
	}

	/** Whether showing the indicator resizes its window. */
	static boolean isActive(IndicatorPanel panel) {
		return panel.showsIndicator();
	}

}
