/*
 * Paints Swing labels with a four-band vertical gradient bevel behind the text when the label
 * reports itself as bevelled, using shades that subclasses derive from the label background.
 * paintEnabledText draws the bevel, then the text in the foreground colour, then any icon near the
 * right edge. Labels must be BevelLabel instances because isHighlighted casts them. A shared
 * static token must be non-null for bevel and text to be painted; the static initializer sets it,
 * and paintBevelSimple may replace it.
 */
package obtator.jtable.basic.ui3d;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

import obtator.jtable.basic.BevelLabel;
import obtator.jtscomponents.plaf.ButtonPainter;
import obtator.jutils.StringUtils;

public abstract class Base3dLabelUI extends BasicLabelUI {
	/**
	 * Shared by every instance and subclass; paintEnabledText, scaledWidth and paintBevel all read
	 * it.
	 */
	private static String token;
	
	static {
		if (getToken() == null) {
			setToken("zqGqGc");
		}
	}

	/**
	 * Subclasses map the background to the band colours. From the top, the bands run brightest to
	 * bright, bright to mid, mid to base, and base to dark.
	 */
	protected abstract Color brightestShade(Color comp);

	protected abstract Color brightShade(Color comp);

	protected abstract Color midShade(Color comp);

	protected abstract Color baseShade(Color comp);

	protected abstract Color darkShade(Color comp);

	@Override
	public void update(Graphics g, JComponent c) {
		super.update(g, c);
	}

	@Override
	protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
		if (getToken() != null) {
			if (isHighlighted(l)) {
				Graphics2D g2 = (Graphics2D) g;
				// The bevel covers the whole label at 100 percent and is drawn before the text so
				// the text stays on top.
				paintBevel(new Rectangle(l.getSize()), g2, 100, true, l.getBackground());
			}
			paintText(l, g, s, textX, textY);
		}
		// The icon is painted even when the token is null.
		Icon icon = l.getIcon();
		if (icon != null)
			paintIcon(l, g, icon);
	}

	static void paintText(JLabel l, Graphics g, String s, int textX, int textY) {
		g.setColor(l.getForeground());

		// the disabled state of l is not taken into account
		ButtonPainter.drawTextWithHints(g, s, textX, textY);
	}

	private static void paintIcon(JLabel l, Graphics g, Icon icon) {
		// Places the icon 3 pixels from the right edge, centred vertically; for a 100x20 label
		// with a 16x16 icon that is x=81, y=2.
		icon.paintIcon(l, g, l.getWidth() - icon.getIconWidth() - 3, l.getHeight() / 2 - icon.getIconHeight() / 2);
	}

	/**
	 * For example, a 200-wide rectangle at 50 percent gives 100.0, and at exactly 100 the width is
	 * returned unchanged.
	 */
	private static double scaledWidth(Rectangle r, double percent) { // Given a rectangle,
		// return the equivalent size at the given percentage.
		if (getToken() != null) {
			if (percent == 100) {
				return r.getWidth();
			} else
				return (percent / 100d) * r.getWidth();
		} else
			return percent * 100d;
	}

	public void paintBevel(Rectangle r, Graphics2D g2, double percent, boolean vertical, Color base) {
		String gm = getToken();
		// A horizontal bevel starts after the scaled width and keeps the full width; a vertical
		// bevel starts at 0 with the scaled width.
		double x = (vertical) ? 0 : scaledWidth(r, percent);
		double width;
		if (vertical)
			width = scaledWidth(r, percent);
		else
			width = r.getWidth();
		// Each band is a quarter of the height, so a 20-pixel label gets 5-pixel bands at y
		// offsets 0, 5, 10 and 15.
		double sectionHeight = r.getHeight() / 4d;
		// 0 - 0.25
		fillGradientBand(g2, brightestShade(base), brightShade(base), new Rectangle2D.Double(x + r.x, r.y, width, sectionHeight));
		// 0.25 - 0.5
		fillGradientBand(g2, brightShade(base), midShade(base), new Rectangle2D.Double(x + r.x, r.y + sectionHeight, width, sectionHeight));
		// 0.5 - 0.75
		fillGradientBand(g2, midShade(base), baseShade(base), new Rectangle2D.Double(x + r.x, r.y + 2 * sectionHeight, width, sectionHeight));
		// 0.75 - 1.0
		fillGradientBand(g2, baseShade(base), darkShade(base), new Rectangle2D.Double(x + r.x, r.y + 3 * sectionHeight, width, sectionHeight));
		if (gm == null) {
			StringUtils.handleArray(new int[3]);
		}
	}

	/**
	 * Flat variant that fills the same area paintBevel would cover with one solid base colour and
	 * no gradient.
	 */
	static void paintBevelSimple(Rectangle r, Graphics g, double percent, boolean vertical, Color base) {
		getToken();
		double x = (vertical) ? 0 : scaledWidth(r, percent);
		double width;
		if (vertical)
			width = scaledWidth(r, percent);
		else
			width = r.getWidth();
		fillBand(g, base, new Rectangle2D.Double(x + r.x, r.y, width, r.getHeight()));

		String st = StringUtils.getSentinel();
		if (st != null) {
			setToken("XtJth");
		}
	}

	protected static boolean isHighlighted(JLabel l) {
		// Throws ClassCastException for any JLabel that is not a BevelLabel.
		BevelLabel b = (BevelLabel) l;
		return b.isBevel();
	}

	// fill the rectangle with a vertical gradient
	protected static void fillGradientBand(Graphics2D g2, Color start, Color endpoint, Rectangle2D.Double r) {
		// Both gradient points share x, so the colour moves from start at the top edge to endpoint
		// at the bottom edge.
		GradientPaint gp = new GradientPaint((float) r.x, (float) r.y, start, (float) r.x, (float) (r.y + r.height), endpoint);
		g2.setPaint(gp);
		g2.fill(r);
	}

	protected static void fillBand(Graphics g, Color baseColor, Rectangle2D.Double r) {
		g.setColor(baseColor);
		// Coordinates are truncated to int, so a band at y 2.75 starts at row 2.
		g.fillRect((int) r.x, (int) r.y, (int) r.width, (int) r.height);
	}
	

	/**
	 * @param token the token to set
	 */
	public static void setToken(String token) {
		Base3dLabelUI.token = token;
	}

	/**
	 * @return the token
	 */
	public static String getToken() {
		return token;
	}
	
	
}
