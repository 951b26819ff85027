/*
 * A two-option selector made of two StyledToggleButtons in one ButtonGroup, so selecting one
 * deselects the other. Each constructor creates both buttons and then calls buildLayout, which
 * also creates the group. Appearance is set by applyStyle, which reads colours through protected
 * hooks backed by UIManager keys. When hasSeparators is true, the layout adds separators and the
 * selected button gets a one-pixel bottom line. Selection listeners run the same Runnable
 * whichever button fires.
 */
package obtator.jtscomponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import obtator.jclient.LoginFrame;
import obtator.trader.common.ComponentUtils;

public class SegmentedTogglePanel extends JPanel {

	public static final String SELECTED_BG_COLOR_KEY = "selectedBGColor";
	public static final String TEXT_ONLY_KEY = "textOnly";

	private StyledToggleButton firstButton;
	private StyledToggleButton secondButton;
	private ButtonGroup buttonGroup;
	private static final Border emptyBorder = BorderFactory.createEmptyBorder(0,0,5,0);
	/**
	 * Gives the unselected button in separator mode the same 5-pixel bottom padding as the
	 * selected one, but without the line.
	 */
	private static final CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), emptyBorder);

	public JToggleButton getFirstButton() {
		return firstButton;
	}
	
	public JToggleButton getSecondButton() {
		return secondButton;
	}
	
	protected Color getToggleBackground() {
		return UIManager.getColor("LoginToggleButton.background");
	}

	protected Color getTransparentColor() {
		// Alpha 0, so the unselected button shows whatever is behind it.
		return new Color(0,0,0,0);
	}

	protected int getDefaultGap() {
		return 0;
	}

	protected Color getUnselectedForeground() {
		return UIManager.getColor("LoginToggleButtonunselected.foreground");
	}

	protected Color getSelectedForeground() {
		return hasSeparators() ? UIManager.getColor("Label.foreground") : UIManager.getColor("LoginToggleButtonselected.foreground");
	}
	
	protected boolean hasSeparators() {
		return false;
	};

	public SegmentedTogglePanel(String text1, String text2) {
		firstButton = new StyledToggleButton(this, text1, SwingConstants.RIGHT);
		secondButton = new StyledToggleButton(this, text2, SwingConstants.LEFT);
		buildLayout();
	}
	
	public SegmentedTogglePanel(String text2) {
		// With an empty first label, getSelectedText returns "" whenever the first button is
		// selected.
		firstButton = new StyledToggleButton(this, "");
		secondButton = new StyledToggleButton(this, text2);
		buildLayout();
	}
	
	public String getSelectedText() {
		// Before anything is selected the group holds no selection, so the second button's text is
		// returned.
		StyledToggleButton button = firstButton;
		if (button.isSelected()) 
			return firstButton.getText();
		return secondButton.getText();
	}
	
	public boolean isSecondSelected() {
		return secondButton.isSelected();
	}

	/**
	 * Any text that does not match the first label selects the second button. A null text throws
	 * NullPointerException.
	 */
	public void selectByText(String text) {
		if (text.equals(firstButton.getText())) {
			buttonGroup.setSelected(firstButton.getModel(), true);
			// ButtonGroup.setSelected fires no action events, so listeners added through
			// addSelectionListener do not run, and the styling must be applied here.
			applyStyle(false);
		}
		else {
			buttonGroup.setSelected(secondButton.getModel(), true);
			applyStyle(true);
		}
	}
	
	public void setFont(Font font) {
		super.setFont(font);
		// setFont can be reached from the JPanel constructor before the buttons exist, so the font
		// is only passed on once both are assigned.
		if (firstButton == null || secondButton == null) {
			return;
		}
		firstButton.setFont(font);
		secondButton.setFont(font);
	}
	
	
	public void applyStyle(boolean isSecondSelected) {
		if (isSecondSelected) {
			secondButton.setBackground(getToggleBackground());
			secondButton.setForeground(getSelectedForeground());;
			firstButton.setForeground(getUnselectedForeground());
			firstButton.setBackground(getTransparentColor());
			if (hasSeparators()) {
				Color color = UIManager.getColor("LoginButtonpaper.background");
				// Draws a 1-pixel bottom line in the given colour, outside the 5-pixel padding.
				secondButton.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0,0,1,0, color), emptyBorder));
				firstButton.setBorder(compoundBorder);
			}
		}
		else {
			firstButton.setBackground(getToggleBackground());
			firstButton.setForeground(getSelectedForeground());
			secondButton.setForeground(getUnselectedForeground());;
			secondButton.setBackground(getTransparentColor());
			if (hasSeparators()) {
				Color color = UIManager.getColor("LoginButtonlive.background");
				firstButton.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0,0,1,0, color), emptyBorder));
				secondButton.setBorder(compoundBorder);
			}
		}
	}

	public void onSelectedChange() {
		applyStyle(isSecondSelected());
	}

	public void setLabels(String text1, String text2) {
		firstButton.setText(text1);
		secondButton.setText(text2);
	}

	private void buildLayout() {
		// One row with as many columns as components: two cells in plain mode, one cell holding
		// the flow panel in separator mode.
		setLayout(new GridLayout(1, 0));
		if (hasSeparators()) {
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			p.setOpaque(false);
			p.add(wrapInPanel(firstButton));
			p.add(ComponentUtils.createSeparator());
			p.add(wrapInPanel(secondButton));
			p.add(ComponentUtils.createSeparator());
			add(p);
		}
		else {
			add(firstButton);
			add(secondButton);
		}
		setOpaque(false);
		// The group exists only after this runs, which the constructors guarantee before
		// selectByText can be called.
		buttonGroup = new ButtonGroup();
		buttonGroup.add(firstButton);
		buttonGroup.add(secondButton);
	}

	public void addSelectionListener(final Runnable runnable) {
		// The event is ignored, so the Runnable cannot tell which button was clicked; it can ask
		// isSecondSelected.
		firstButton.addActionListener(event -> runFirstAction(runnable, event));
        secondButton.addActionListener(event -> runSecondAction(runnable, event));
	}

	private JPanel wrapInPanel(final Component component) {
		// The 5-pixel vertical gap and the 10-pixel right border space each button away from its
		// separator.
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		p.add(component);
		p.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		p.setOpaque(false);
		return p;
	}

	public void refreshButtons() {
		LoginFrame.getModernPalette().applyTo(firstButton);
		LoginFrame.getModernPalette().applyTo(secondButton);
		firstButton.refreshColors();
		secondButton.refreshColors();
		// Only separator mode reapplies selection colours and borders here. In plain mode, the
		// colours set by the palette and refreshColors stay until the next applyStyle.
		if(hasSeparators()) {
			onSelectedChange();
		}
	}
	
    private static void runSecondAction(
		final Runnable runnable,
		final ActionEvent event) 
	{
        runnable.run();
	}

    private static void runFirstAction(
		final Runnable runnable,
		final ActionEvent event) 
	{
        runnable.run();
	}

}
