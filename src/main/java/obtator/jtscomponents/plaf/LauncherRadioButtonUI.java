/*
 * Paints radio buttons with one shared delegate that lays out the icon and text itself, picks the
 * icon that matches the button model's state, and draws the label either as an HTML view or as
 * text with an underlined mnemonic. On install it attaches a LauncherRadioButtonEffect through
 * BlurEffects, unless the component carries the SUPPRESS_FOCUS_EFFECT client property. Uninstall
 * always detaches the effect.
 */
package obtator.jtscomponents.plaf;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalRadioButtonUI;
import javax.swing.text.View;

import mivalia.DontObfuscate;
import obtator.jtscomponents.effect.BlurEffects;

public class LauncherRadioButtonUI extends MetalRadioButtonUI implements DontObfuscate {

	/**
	 * createUI hands this same object to every radio button, so the delegate keeps no per-button
	 * state and reads everything from the component it is given.
	 */
	private static final LauncherRadioButtonUI sharedInstance = new LauncherRadioButtonUI();
	/**
	 * Used whenever a button has no icon of its own, both for layout and for painting.
	 */
	private static final DefaultRadioIcon defaultIcon = new DefaultRadioIcon();

	public static ComponentUI createUI(JComponent c) {
		return sharedInstance;
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		// With the property present, no effect is attached, but uninstallUI still calls
		// BlurEffects.uninstall and clears the effect.
		if (c.getClientProperty("SUPPRESS_FOCUS_EFFECT") != null)
			return;
		BlurEffects.setEffect(c, new LauncherRadioButtonEffect(this));
		BlurEffects.install(c);
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		BlurEffects.uninstall(c);
		BlurEffects.setEffect(c, null);
	}

	@Override
	public void update(Graphics g, JComponent c) {
		super.update(g, c);
	}

	@Override
	protected void paintFocus(Graphics g, Rectangle t, Dimension d) {

		// don't do anything -- we provide a focus background highlight
	}

	@Override
	public synchronized void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		Dimension size = c.getSize();
		Font f = c.getFont();
		g.setFont(f);
		final FontMetrics fm = c.getFontMetrics(f);
		Icon selectedIcon = null;
		Icon icon = null;
		Rectangle viewRect = new Rectangle(size);
		Rectangle iconRect = new Rectangle();
		Rectangle textRect = new Rectangle();
		Insets i = c.getInsets();

		viewRect.x += i.left;
		viewRect.y += i.top;
		// x already holds the left inset, so subtracting it with the right inset removes both;
		// e.g. a 100x20 button with insets top 2, left 3, bottom 2, right 3 gives a view of x=3,
		// y=2, width 94, height 16.
		viewRect.width -= (i.right + viewRect.x);
		viewRect.height -= (i.bottom + viewRect.y);

		icon = b.getIcon();
		String text = b.getText();
		Icon altIcon = icon;
		// Laying out with the default icon when the button has none keeps room for the radio
		// circle, so text lands where the default icon is later painted.
		altIcon = altIcon != null ? icon : getDefaultIcon();
		String clippedText = SwingUtilities.layoutCompoundLabel(c, fm, text, altIcon, b
				.getVerticalAlignment(), b.getHorizontalAlignment(), b
				.getVerticalTextPosition(), b.getHorizontalTextPosition(), viewRect,
				iconRect, textRect, b.getIconTextGap());

		// Precedence: disabled uses the disabled (selected) icon, then pressed-and-armed uses the
		// pressed icon or the selected one, then selected uses the rollover-selected or selected
		// icon, then rollover uses the rollover icon; any null result falls back to the plain icon
		// below.
		if (icon != null) {
			selectedIcon = icon;
			boolean enabled = model.isEnabled();
			if (!enabled) {
				if (model.isSelected()) {
					selectedIcon = b.getDisabledSelectedIcon();
				} else {
					selectedIcon = b.getDisabledIcon();
				}
			} else if (model.isPressed() && model.isArmed()) {
				selectedIcon = b.getPressedIcon();
				if (selectedIcon == null) {
					// Use selected icon
					selectedIcon = b.getSelectedIcon();
				}
			} else if (model.isSelected()) {
				// if rollover enabled and mouse over the button
				if (b.isRolloverEnabled() && model.isRollover()) {
					selectedIcon = b.getRolloverSelectedIcon();
					if (selectedIcon == null) {
						// Use selected icon
						selectedIcon = b.getSelectedIcon();
					}
				} else {
					selectedIcon = b.getSelectedIcon();
				}
			} else if (b.isRolloverEnabled()) {
				if (model.isRollover()) {
					selectedIcon = b.getRolloverIcon();
				}
			}

			if (selectedIcon == null) {
				selectedIcon = b.getIcon();
			}
		} else {
			selectedIcon = getDefaultIcon();
		}
		selectedIcon.paintIcon(c, g, iconRect.x, iconRect.y);

		// When layout yields no text, only the icon is drawn.
		if (clippedText == null) {
			return;
		}
		// Swing stores a parsed View under "html" for HTML labels, and it paints itself into
		// textRect.
		View v = (View) c.getClientProperty("html");
		if (v != null) {
			v.paint(g, textRect);
		} else {
			int mnemIndex = b.getDisplayedMnemonicIndex();
			if (model.isEnabled()) {
				g.setColor(b.getForeground());
			} else {
				g.setColor(getDisabledTextColor());
			}
			// The y argument is the baseline, the top of textRect plus the font ascent.
			ButtonPainter.drawUnderlinedStringWithHints(g, clippedText, mnemIndex, textRect.x,
					textRect.y + fm.getAscent());
		}
		// paintFocus is empty here, so this draws nothing unless a subclass overrides it.
		if ((b.hasFocus()) && (b.isFocusPainted()) && (textRect.width > 0)
				&& (textRect.height > 0)) {
			paintFocus(g, textRect, size);
		}
	}

	@Override
	public Icon getDefaultIcon() {
		return defaultIcon;
	}
}
