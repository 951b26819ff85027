/*
 * Paints buttons as rounded rectangles through one shared delegate. Install makes each button
 * non-opaque and gives it a padded state border. Uninstall restores opacity and the look-and-feel
 * "Button.border". update does all of the painting: a disabled fill, or a background darkened on
 * rollover with a gradient sheen and an optional outline. It then adds a pressed look for selected
 * buttons and a thick highlight ring for an enabled default button, and finally calls paint for
 * the icon and text. A client property lets a button without a filled content area still show its
 * background on rollover.
 */
package obtator.jtscomponents.plaf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

import mivalia.DontObfuscate;
import obtator.jtscomponents.effect.BlurEffects;
import obtator.jutils.ColorUtils;

public class LauncherRoundedButtonUI extends MetalButtonUI implements DontObfuscate {

	private static final String showRolloverAlwaysKey = "Button.showRolloverAlways";

	private static final LauncherRoundedButtonUI sharedInstance = new LauncherRoundedButtonUI();
	/**
	 * The first border pads 1 top, 9 left, 2 bottom and 9 right; the other three are empty.
	 */
	private static final Border buttonBorder = new ButtonStateBorder(BorderFactory
			.createEmptyBorder(1, 9, 2, 9), BorderFactory.createEmptyBorder(),
			BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder());

	public static ComponentUI createUI(JComponent c) {
		return sharedInstance;
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);

		c.setOpaque(false);
		c.setBorder(getButtonBorder());
		// Subclasses returning false skip the focus listener, while uninstallUI removes it either
		// way.
		if (!shouldInstallEffect(c))
			return;
		c.addFocusListener(BlurEffects.getFocusListener());
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);

		c.setOpaque(true);
		c.setBorder(UIManager.getBorder("Button.border"));
		c.removeFocusListener(BlurEffects.getFocusListener());
	}

	protected Border getButtonBorder() {
		return buttonBorder;
	}

	protected boolean shouldInstallEffect(JComponent c) {
		return true;
	}

	public static void setShowRolloverAlways(JComponent buttonToAlter, boolean always) {
		buttonToAlter.putClientProperty(showRolloverAlwaysKey, Boolean.valueOf(always));
	}

	/**
	 * A missing or non-Boolean value reads as false.
	 */
	public static boolean isShowRolloverAlways(JComponent candidate) {
		Object o = candidate.getClientProperty(showRolloverAlwaysKey);
		boolean retval = false;
		if (o instanceof Boolean)
			retval = ((Boolean) o).booleanValue();
		return retval;
	}

	@Override
	public void update(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();

		Color bg = null;
		Graphics2D g2 = (Graphics2D) g;


		// This changes the component's own foreground, so the inverted color stays after painting
		// until someone resets it.
		if (ColorUtils.isClose(c.getForeground(), c.getBackground())) {
			c.setForeground(ColorUtils.invert(c.getForeground()));
		}

		// installUI clears opacity, so this fill only happens if the button was made opaque again
		// afterwards.
		if (c.isOpaque()) {
			g.setColor(ThemeManager.getCurrentTextPalette().getButtonBackground());
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
		}

		boolean showRoundRectBorder = false;
		if (!c.isEnabled()) {
			g.setColor(ThemeManager.getCurrentTextPalette().getDisabledButtonBackground());
			ButtonPainter.fillRoundedRect(g, 0, 0, c.getWidth(), c.getHeight());
			showRoundRectBorder = model.isSelected();
		} else {
			bg = c.getBackground();

			// Light backgrounds are scaled by 0.6, and dark ones go through deriveColor instead.
			if (model.isRollover()) {
				if (!isDark(bg)) {
					bg = ColorUtils.scale(bg, 0.6f);
				} else {
					bg = deriveColor(bg, 0.7f);
				}
			}

			// without a filled content area the background is only drawn on rollover
			// when the button asks for it
			boolean drawRoundRectBackground = b.isContentAreaFilled();
			if (!drawRoundRectBackground) {
				drawRoundRectBackground = model.isRollover() && isShowRolloverAlways(c);
			}

			if (!drawRoundRectBackground) {
				showRoundRectBorder = model.isSelected();
			} else {
				g.setColor(bg);
				ButtonPainter.fillRoundedRect(g, 0, 0, c.getWidth(), c.getHeight());

				Color c0 = ButtonPainter.highlightColor;
				Color c1 = ButtonPainter.clearLight;
				if (model.isRollover()) {
					c0 = ButtonPainter.brightColor;
					c1 = ButtonPainter.faintHighlight;
				}
				Shape clip = g.getClip();
				// For an 80x24 button the sheen fades vertically across the top 24*5/8 = 15
				// pixels, and the clip keeps the fill in that band; taller-than-wide buttons get
				// the same over the left 5/8. The saved clip is restored so later painting is not
				// confined to the band.
				if (c.getWidth() > c.getHeight()) {
					g2.setPaint(new GradientPaint(0, 0, c0, 0, (c.getHeight() * 5) / 8, c1));
					g.clipRect(0, 0, c.getWidth(), (c.getHeight() * 5) / 8);
				} else {
					g2.setPaint(new GradientPaint(0, 0, c0, (c.getWidth() * 5) / 8, 0, c1));
					g.clipRect(0, 0, (c.getWidth() * 5) / 8, c.getHeight());
				}
				ButtonPainter.fillRoundedRect(g, 0, 0, c.getWidth(), c.getHeight());
				g.setClip(clip);

				if (UIManager.getBoolean("Button.renderButtonOutline")) {
					g.setColor(ThemeManager.getCurrentTextPalette().getButtonOutline());
					ButtonPainter.drawRoundedRect(g, 0, 0, c.getWidth(), c.getHeight());
					showRoundRectBorder = model.isSelected();
				} else {
					// Without the global outline flag, only backgrounds with some channel above
					// 230 get an outline.
					if (ColorUtils.maxChannel(c.getBackground()) > 230) {
						g.setColor(ThemeManager.getCurrentTextPalette().getButtonOutline());
						ButtonPainter.drawRoundedRect(g, 0, 0, c.getWidth(), c.getHeight());
					}
					showRoundRectBorder = model.isSelected();
				}
			}
		}

		// Selected buttons get the pressed fill and a 2-pixel dark-to-gray border; the border is
		// drawn even when paintButtonPressed returns early for an unfilled content area.
		if (showRoundRectBorder) {
			paintButtonPressed(g, b);
			g2.setPaint(new GradientPaint(0, 0, Color.DARK_GRAY, 0, c.getHeight(),
					Color.GRAY));
			((Graphics2D) g).setStroke(new BasicStroke(2f));
			ButtonPainter.drawRoundedRect(g, 0, 0, c.getWidth(), c.getHeight());
		}

		boolean showEnterBorder = false;
		if (b instanceof JButton) {
			showEnterBorder = ((JButton) b).isDefaultButton();
		}

		if (!showEnterBorder) {
			this.paint(g, c);
			return;
		}

		// A disabled default button gets no highlight ring.
		if (!b.isEnabled()) {
			this.paint(g, c);
			return;
		}

		paintHighlightBorder(g, c);
		this.paint(g, c);
	}

	/**
	 * All three channels must be below 128, so (100, 100, 200) does not count as dark.
	 */
	public static boolean isDark(Color c) {
		return c.getRed() < 128 && c.getGreen() < 128 && c.getBlue() < 128;
	}

	/**
	 * Left empty, so no focus rectangle is drawn.
	 */
	@Override
	protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect,
			Rectangle textRect, Rectangle iconRect) {

	}

	@Override
	protected void paintButtonPressed(Graphics g, AbstractButton b) {

		if (!b.isContentAreaFilled()) {
			return;
		}

		Color c = b.getBackground();

		// Pressed shading is milder than rollover for light colors (0.9 against 0.6), while dark
		// colors get the same 0.7 deriveColor in both cases.
		if (!isDark(c)) {
			c = ColorUtils.scale(c, 0.9f);
		} else {
			c = deriveColor(c, 0.7f);
		}

		g.setColor(c);

		ButtonPainter.fillRoundedRect(g, 0, 0, b.getWidth(), b.getHeight());

		boolean showEnterBorder = false;
		if (b instanceof JButton) {
			showEnterBorder = ((JButton) b).isDefaultButton();
		}

		if (!showEnterBorder) {
			return;
		}

		paintHighlightBorder(g, b);
	}

	private static void paintHighlightBorder(Graphics g, JComponent c) {
		g.setColor(ThemeManager.getCurrentTextPalette().getDefaultButtonHighlight());
		((Graphics2D) g).setStroke(new BasicStroke(3f));
		// The 3-pixel stroke is drawn one pixel in from each edge.
		ButtonPainter.drawRoundedRect(g, 1, 1, c.getWidth() - 2, c.getHeight() - 2);
	}

	private static Color deriveColor(final Color candidateBaseColor,
			final float brightnessScale) {
		// Scales the inverted color and inverts the result back, so the factor acts on the
		// complement of the base color rather than on the color itself.
		return ColorUtils.invert(ColorUtils.scale(ColorUtils
				.invert(candidateBaseColor), brightnessScale));
	}
}
