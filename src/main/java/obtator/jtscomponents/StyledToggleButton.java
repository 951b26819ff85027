/*
 * Toggle button for a segmented toggle panel, styled through client properties read by the look
 * and feel, with colors taken from the panel and UI defaults. It registers with the shared modern
 * palette on construction, and refreshColors re-reads the hover and selected-background colors
 * from the same sources.
 */
package obtator.jtscomponents;

import java.awt.Cursor;

import javax.swing.JToggleButton;
import javax.swing.UIManager;

import obtator.jclient.LoginFrame;
import obtator.jtscomponents.plaf.InsetComponent;
import obtator.jtscomponents.plaf.modern.ModernUIUtils;

class StyledToggleButton extends JToggleButton implements InsetComponent {



	private int extraHeight;

	final SegmentedTogglePanel model;

	public StyledToggleButton(SegmentedTogglePanel model, String name) {
		this(model, name, 0);
	}

	public StyledToggleButton(SegmentedTogglePanel model, String name, int gap) {
		super(name);
		this.model = model;
		extraHeight = gap;
		putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
		putClientProperty("SUPPRESS_FOCUS_EFFECT", true);
		putClientProperty("ButtonStyle", ModernUIUtils.ButtonStyle.TOGGLE_BUTTON);
		putClientProperty("textOnly", model.hasSeparators());
		applyColors();
		// This property holds the panel's default gap, while getExtraHeight returns the
		// constructor's gap, so the two differ unless gap equals that default.
		putClientProperty("extraHeight", model.getDefaultGap());
		LoginFrame.getModernPalette().register(this);
		if (model.hasSeparators()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

	private void applyColors() {
		putClientProperty("hoverOverColor", UIManager.getColor("ModernToggleButtonhoverOver.background"));
		putClientProperty("selectedBGColor", model.getToggleBackground());
	}

	@Override
	public int getExtraHeight() {
		return extraHeight;
	}

	void refreshColors() {
		applyColors();
	}

}
