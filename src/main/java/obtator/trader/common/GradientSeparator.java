package obtator.trader.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.border.Border;

import obtator.jtscomponents.plaf.ThemeManager;
import obtator.jutils.ColorUtils;
import obtator.jutils.StringUtils;

/**
 * Graphical separator (horizontal line) with a unique gradient color.
 */
public class GradientSeparator extends JPanel {
	
	private static final int THICKNESS_LEFT = 4;
	private static final int THICKNESS_RIGHT = 5;

	private static final Insets NO_INSETS = new Insets(0, 0, 0, 0);
	private static final Dimension MIN_SIZE = new Dimension(15, THICKNESS_LEFT);
	private static final Dimension PREF_SIZE = new Dimension(50, THICKNESS_LEFT);
	private static final Dimension MAX_SIZE = new Dimension(Integer.MAX_VALUE, THICKNESS_LEFT);
	
	private final double startFraction;
	private final double endFraction;
	private final Color color;
	
	public GradientSeparator(Color c) {
		this.startFraction = Double.MAX_VALUE;
		this.endFraction = Double.MAX_VALUE;
		color = c;
	}

	public GradientSeparator() {
		this(null);
	}

	/**
	 * Constructor specifying display range.
	 * 
	 * @param start Value between 0 and 1, represents starting position of line
	 *              relative to width of component.
	 * @param end   Value between 0 and 1, represents ending position of line
	 *              relative to width of component.
	 */
	public GradientSeparator(double start, double end) {
		startFraction = start;
		endFraction = end;
		color = null;
	}

	@Override
	public Dimension getMinimumSize() {
		return MIN_SIZE;
	}

	@Override
	public Dimension getPreferredSize() {
		return PREF_SIZE;
	}

	@Override
	public Dimension getMaximumSize() {
		return MAX_SIZE;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		int modeFlag = FontSizer.getModeFlag();
		Border border = getBorder();
		Insets insets;
		if (modeFlag == 0) {
			insets = border == null ? NO_INSETS : getBorder().getBorderInsets(this);
		} else {
			insets = border == null ? NO_INSETS : border.getBorderInsets(this);
		}
		Color squiggleColor = color;
		if (modeFlag == 0) {
			squiggleColor = color != null ? color : ThemeManager.getCurrentTextPalette().getSeparatorColor();
		}

        drawGradientLine((Graphics2D) g, squiggleColor, THICKNESS_RIGHT, insets.left, insets.top,
                getWidth(), insets.right, startFraction, endFraction);
	}

	/**
	 * Draws a horizontal line; when a start fraction is set, the line ends at that
	 * fraction of the width and fades out up to the end fraction.
	 */
    public static void drawGradientLine(Graphics2D g, Color c, int spaceFromRight, int left, int top,
            int width, int right, double startFraction, double endFraction) {
		
		int modeFlag = FontSizer.getModeFlag();
		int lineWidth = width;
		int startX = spaceFromRight + left;
		int endInset = spaceFromRight + right; // < Used when fraction not set
		boolean drawFade = StringUtils.isSet(startFraction);
		if (modeFlag == 0) {
			if (drawFade) {
				lineWidth = (int) (startFraction * lineWidth);
				endInset = right;
			}
		} else {
			endInset = drawFade ? 1 : 0;
		}

		// Draw primary color
		Color prevColor = g.getColor();
		g.setColor(c);

        g.drawLine(startX, top, lineWidth + startX - endInset - 1, top);
		if (modeFlag == 0) {
			// Draw fade portion
			if (StringUtils.isSet(startFraction)) {
				Rectangle rect = new Rectangle(lineWidth + startX, top, //
	                    (int) (endFraction * width) - lineWidth, 1);

				g.setPaint(new GradientPaint(rect.x, rect.y, c, rect.x + rect.width, rect.y, //
	                    ColorUtils.withAlpha(c, 0)));
				g.fill(rect);
			}

			g.setColor(prevColor);
		}
	}
}
