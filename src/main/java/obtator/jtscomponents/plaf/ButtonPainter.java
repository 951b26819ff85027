package obtator.jtscomponents.plaf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.metal.MetalLookAndFeel;

import obtator.jutils.AppLog;
import obtator.jutils.ColorUtils;

/**
 * ButtonPainter provides utility methods for painting buttons.  Not all
 * of them are related to buttons.
 * 
 */
public final class ButtonPainter {
	
	/**
	 * Static utilities only, so no instances.
	 */
	private ButtonPainter() {}
	
	/**
	 * Alpha 55 of 255 gives translucent shades, about 22% opacity. The colors with alpha 0 are
	 * fully transparent gradient ends.
	 */
	public static final Color darkShade = new Color(0, 0, 0, 55);
	public static final Color lightShade = new Color(255, 255, 255, 55);
	public static final Color clearColor = new Color(0, 0, 0, 0);
	public static final Color highlightColor = new Color(255, 255, 255, 155);
	public static final Color clearLight = new Color(255, 255, 255, 0);
	public static final Color brightColor = new Color(255, 255, 255, 224);
	public static final Color faintHighlight = new Color(255, 255, 255, 16);
	
	/**
	 * 
	 * @param g Graphics
	 * @param c JComponent
	 * @param color1 Color
	 * @param color2 Color
	 */
	public static void paintSplitGradient(Graphics g, JComponent c, Color color1, Color color2) {
		// Uses getSize(), so the fill starts at 0,0 in the component's own coordinates.
		// paintTriSplitGradient also uses getSize() and starts at 0,0.
		paintSplitRectGradient(g, new Rectangle(c.getSize()), color1, color2);
	}
	
	/**
	 * 
	 * @param g Graphics
	 * @param c JComponent
	 * @param color1 Color
	 * @param color2 Color
	 * @param color3 Color
	 */
	public static void paintTriSplitGradient(Graphics g, JComponent c, Color color1, Color color2, Color color3) {
		paintTriSplitRectGradient(g, new Rectangle(c.getSize()), color1, color2, color3);
	}

	/**
	 * 
	 * @param g Graphics
	 * @param rect Rectangle
	 * @param color1 Color
	 * @param color2 Color
	 */
	public static void paintSplitRectGradient(Graphics g, Rectangle rect, Color color1, Color color2) {
		final Graphics2D g2d = (Graphics2D)g;
		// The top half blends color1 to color2 and the bottom half blends back to color1. With an
		// odd height the bottom gets the extra row: height 21 gives 10 rows on top and 11 below.
		final int halfHeight = rect.height / 2;
		g2d.setPaint(new GradientPaint(rect.x, rect.y, color1, rect.x, rect.y + halfHeight, color2));
		g2d.fillRect(rect.x, rect.y, rect.width, halfHeight);
		g2d.setPaint(new GradientPaint(rect.x, rect.y + halfHeight, color2, rect.x, rect.y + rect.height, color1));
		g2d.fillRect(rect.x, rect.y + halfHeight, rect.width, rect.height - halfHeight);
	}
	
	/**
	 * 
	 * @param g Graphics
	 * @param rect Rectangle
	 * @param color1 Color
	 * @param color2 Color
	 * @param color3 Color
	 */
	public static void paintTriSplitRectGradient(Graphics g, Rectangle rect, Color color1, Color color2, Color color3) {
		final Graphics2D g2d = (Graphics2D)g;
		// ninth is a third of the height, truncated. Height 20 gives 6 rows of color1 to color2,
		// then 14 rows of color2 to color3.
		final int ninth = (int)(rect.getHeight() / 3.0);
		g2d.setPaint(new GradientPaint(rect.x, rect.y, color1, rect.x, rect.y + ninth, color2));
		g2d.fillRect(rect.x, rect.y, rect.width, ninth);
		g2d.setPaint(new GradientPaint(rect.x, rect.y + ninth, color2, rect.x, rect.y + rect.height, color3));
		g2d.fillRect(rect.x, rect.y + ninth, rect.width, rect.height - ninth);
	}
	
	/**
	 * 
	 * @param g Graphics
	 * @param x int
	 * @param y int
	 * @param width int
	 * @param height int
	 * @param radius int
	 */
	public static void drawRoundBorder(Graphics g, int x, int y, int width, int height, int radius) {
		// The default stroke width is 2.
		drawRoundBorderWidth(g, x, y, width, height, radius, 2);
	}
	
	/**
	 * 
	 * @param g Graphics
	 * @param x int
	 * @param y int
	 * @param width int
	 * @param height int
	 * @param radius int
	 * @param lineWidth float
	 */
	public static void drawRoundBorderWidth(Graphics g, int x, int y, int width, int height, int radius, float lineWidth) {
		final Graphics2D g2D = (Graphics2D)g;
		// The caller's stroke is saved and restored. Antialiasing is reset to
		// VALUE_ANTIALIAS_DEFAULT rather than to its previous value.
		final Stroke oldStroke = g2D.getStroke();
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.setStroke(new BasicStroke(lineWidth));
		// Width - 1 and height - 1 keep the right and bottom edges of the outline inside the given
		// area.
		g2D.drawRoundRect(x, y, width - 1, height - 1, radius, radius);
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		g2D.setStroke(oldStroke);
	}
	
	/**
	 * 
	 * @param g Graphics2D
	 * @param width int
	 * @param height int
	 */
	public static void fillUpArrow(Graphics2D g, int width, int height) {
		final GeneralPath arrow = new GeneralPath();
		// The shape depends only on width, and height is unused. For width 20 the apex is at (10,
		// 7) and the base runs along y 14 from x 5 to 15.
		final float inset = width * 0.35f;
		arrow.moveTo(width * 0.5f, inset);
		arrow.lineTo(width * 0.75f, inset + width * 0.35f);
		arrow.lineTo(width * 0.25f, inset + width * 0.35f);
		g.fill(arrow);
	}
	
	/**
	 * 
	 * @param g Graphics2D
	 * @param width int
	 * @param height int
	 */
	public static void fillDownArrow(Graphics2D g, int width, int height) {
		final GeneralPath arrow = new GeneralPath();
		final float inset = width * 0.35f;
		// This mirrors fillUpArrow from the bottom edge. With width and height 20 the apex is at
		// (10, 13) and the base is at y 6.
		arrow.moveTo(width * 0.5f, height - inset);
		arrow.lineTo(width * 0.75f, height - (inset + width * 0.35f));
		arrow.lineTo(width * 0.25f, height - (inset + width * 0.35f));
		g.fill(arrow);
	}
	
	/**
	 * 
	 * @param g Graphics
	 * @param x int
	 * @param y int
	 * @param width int
	 * @param height int
	 */
	public static void drawRoundedRect(Graphics g, int x, int y, int width, int height) {
		drawRoundRectOutline(g, x, y, width, height, roundCornerRadius);
	}
	
	/**
	 * 
	 * @param g Graphics
	 * @param x int
	 * @param y int
	 * @param width int
	 * @param height int
	 */
	public static void fillRoundedRect(Graphics g, int x, int y, int width, int height) {
		fillRoundRect(g, x, y, width, height, roundCornerRadius);
	}
	
	/**
	 * 
	 * @param g Graphics
	 * @param x int
	 * @param y int
	 * @param width int
	 * @param height int
	 * @param radius int
	 */
	public static void drawRoundRectOutline(Graphics g, int x, int y, int width, int height, int radius) {
		final Graphics2D g2D = (Graphics2D)g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The outline uses arcs of radius - 2, while fillRoundRect uses the full radius. With
		// roundCornerRadius 12 that is 10 against 12.
		g2D.drawRoundRect(x, y, width - 1, height - 1, radius - 2, radius - 2);
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);		
	}
	
	/**
	 * 
	 * @param g Graphics
	 * @param x int
	 * @param y int
	 * @param width int
	 * @param height int
	 * @param radius int
	 */
	public static void fillRoundRect(Graphics g, int x, int y, int width, int height, int radius) {
		final Graphics2D g2D = (Graphics2D)g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.fillRoundRect(x, y, width, height, radius, radius);
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);		
	}

	/**
	 * 
	 * @param g Graphics
	 * @param x int
	 * @param y int
	 * @param width int
	 * @param height int
	 */
	public static void fillRect(Graphics g, int x, int y, int width, int height) {
		final Graphics2D g2D = (Graphics2D)g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.fillRect(x, y, width, height);
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);		
	}
	
	/**
	 * 
	 * @param titleBackground Color
	 * @param isSelected boolean
	 * @param rect Rectangle
	 * @param g Graphics2D
	 */
	public static void paintTitleBarBackground(final Color titleBackground, final boolean isSelected, final Rectangle rect, final Graphics2D g) {
		// When RootPane.titleStyle is missing, the warning is logged only once, since
		// warnedMissingTitleStyle then becomes false, and only while Switches.secondary() is 0.
		final int n = Switches.secondary();
		final String titleStyle = UIManager.getString("RootPane.titleStyle");
		boolean useClassicTitleStyle;
		if (titleStyle == null) {
			useClassicTitleStyle = warnedMissingTitleStyle;
			if (n == 0) {
				if (useClassicTitleStyle) {
					AppLog.logInfoMessage("UIKeys.ROOT_PANE_TITLE_STYLE has not been set within the UIManager");
					AppLog.logInfoMessage("Current LAF is: " + UIManager.getLookAndFeel());
					AppLog.logInfoMessage("Current Theme is: " + MetalLookAndFeel.getCurrentTheme().getName());
					AppLog.logWarning("UIKeys.ROOT_PANE_TITLE_STYLE has not been set within the UIManager");
					warnedMissingTitleStyle = false;
				}
				useClassicTitleStyle = isClassicTitleStyle();
			}
		} else {
			useClassicTitleStyle = isClassicTitleStyle();
		}
		final boolean useXpVistaTitleStyle = isXpVistaTitleStyle();
		final boolean useUnixTitleStyle = isUnixTitleStyle();
		// With the classic style the horizontal gradient replaces the paint. Other styles fill
		// with whatever paint the caller set. The unselected classic branch needs
		// RootPane.unselectedTitleBackground to be set, because brighter() is called on it.
		boolean paintShading = useClassicTitleStyle;
		if (n == 0) {
			if (useClassicTitleStyle) {
				if (isSelected) {
					final Color topColor = titleBackground;
					final Color bottomColor = UIManager.getColor("RootPane.titleBackgroundLight");
					g.setPaint(new GradientPaint(rect.x, rect.y, topColor, rect.x + rect.width, rect.y, bottomColor));
				} else {
					final Color topColor = UIManager.getColor("RootPane.unselectedTitleBackground");
					g.setPaint(new GradientPaint(rect.x, rect.y, topColor, rect.x + rect.width, rect.y, topColor.brighter()));
				}
			}
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
			// The xp_vista style gets the gloss and no bottom shading.
			if (useXpVistaTitleStyle) {
				paintTitleBarGloss(rect, g);
				return;
			}
			paintShading = useUnixTitleStyle;
		}
		if (paintShading) {
			// Black at alpha 100 on the bottom edge fades to clear at 70% of the height. Height 30
			// gives a 9 row band starting at y + 21.
			g.setPaint(new GradientPaint(0.0f, (rect.y + rect.height), ColorUtils.withAlpha(Color.BLACK, 100),
							0.0f, (rect.y + rect.height * 0.7f), clearColor));
			g.fillRect(rect.x, (int)(rect.y + rect.height * 0.7), rect.width, (int)(rect.height * 0.3));
		}
	}
	
	/**
	 * 
	 * @return boolean
	 */
	public static boolean isAppleTitleStyle() {
		return "apple".equals(UIManager.getString("RootPane.titleStyle"));
	}
	
	/**
	 * 
	 * @return boolean
	 */
	public static boolean isUnixTitleStyle() {
		return "unix".equals(UIManager.getString("RootPane.titleStyle"));
	}
	
	/**
	 * 
	 * @return boolean
	 */
	public static boolean isXpVistaTitleStyle() {
		return "xp_vista".equals(UIManager.getString("RootPane.titleStyle"));
	}

	/**
	 * 
	 * @return boolean
	 */
	public static boolean isClassicTitleStyle() {
		return "classic".equals(UIManager.getString("RootPane.titleStyle"));
	}

	/**
	 * True until the missing title style has been reported once.
	 */
	public static boolean warnedMissingTitleStyle = true;
	
	/**
	 * True until the desktop hints have been loaded.
	 */
	public static boolean desktopHintsPending = true;
	
	/**
	 * Cached awt.font.desktophints value, filled by getDesktopHints. It stays null when the
	 * toolkit reports none.
	 */
	public static Map desktopHints = null;

	/**
	 * 
	 * @param g Graphics2D
	 * @param x int
	 * @param y int
	 * @param width int
	 * @param height int
	 * @param isActive boolean
	 */
	public static void paintFrame(final Graphics2D g, final int x, final int y, final int width, final int height, final boolean isActive) {
		paintFrameBorder(new Rectangle(x, y, width, height), g, isActive);
	}

	/**
	 * 
	 * @param rect Rectangle
	 * @param g Graphics2D
	 * @param isActive boolean
	 */
	public static void paintFrameBorder(final Rectangle rect, final Graphics2D g, final boolean isActive) {
		setFrameGradient(rect, g, isActive);
		// paintFrameBorder fills a rounded rectangle and paintFrameFill a square one, using the
		// same gradient.
		fillRoundedRect(g, rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * 
	 * @param rect Rectangle
	 * @param g Graphics2D
	 * @param isActive boolean
	 */
	public static void paintFrameFill(final Rectangle rect, final Graphics2D g, final boolean isActive) {
		setFrameGradient(rect, g, isActive);
		fillRect(g, rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * 
	 * @param rect Rectangle
	 * @param g Graphics2D
	 * @param isActive boolean
	 */
	private static void setFrameGradient(final Rectangle rect, final Graphics2D g, final boolean isActive) {
		// An active frame goes from dark at the top to light at the bottom, and an inactive one
		// the reverse. x is fixed at 0, so the gradient is purely vertical.
		g.setPaint(new GradientPaint(0, rect.y, isActive ? darkShade : lightShade,
				0, rect.y + rect.height, isActive ? lightShade : darkShade
		));
	}

	/**
	 * 
	 * @param rect Rectangle
	 * @param g Graphics2D
	 */
	public static void paintTitleBarGloss(final Rectangle rect, final Graphics2D g) {
		// There are three bands. The top 30% goes from clear to dark, reaching full dark at 25%.
		// The band from 30% to 60% goes from dark to clear. The last 25% darkens toward the bottom
		// edge. Height 40 gives rows 0 to 12, 12 to 24 and 30 to 40.
		g.setPaint(new GradientPaint(0.0f, rect.y, clearColor, 0.0f, rect.y + rect.height * 0.25f, darkShade));
		g.fillRect(rect.x, rect.y, rect.width, (int)(rect.height * 0.3));
		g.setPaint(new GradientPaint(0, rect.y + (rect.height * 0.3f), darkShade,
				0, rect.y + (rect.height * 0.6f), clearColor));
		g.fillRect(rect.x, (int)(rect.y + rect.height * 0.3), rect.width, (int)(rect.height * 0.3));
		g.setPaint(new GradientPaint(0, rect.y + rect.height, darkShade,
				0, rect.y + (rect.height * 0.75f), clearColor
		));
		g.fillRect(rect.x, (int)(rect.y + (rect.height * 0.75)), rect.width, (int)(rect.height * 0.25));
	}
	
	/**
	 * Loads the desktop font hints once and returns them.
	 * 
	 * @return Map
	 */
	public static Map getDesktopHints() {
		// The property is read at most once. A null result is cached as well and never retried.
		final int n = Switches.secondary();
		if (n == 0) {
			if (desktopHintsPending) {
				desktopHints = (Map)Toolkit.getDefaultToolkit().
						getDesktopProperty("awt.font.desktophints");
				desktopHintsPending = false;
			}
		}
		return desktopHints;
	}
	
	/**
	 * 
	 * @param g Graphics
	 */
	public static void applyDesktopHints(Graphics g) {
		// When the toolkit supplied no hints, the Graphics is left unchanged.
		if (getDesktopHints() != null)
			((Graphics2D)g).addRenderingHints(getDesktopHints());
	}
	
	/**
	 * 
	 * @param g Graphics
	 * @param text String
	 * @param x int
	 * @param y int
	 */
	public static void drawTextWithHints(Graphics g, String text, int x, int y) {
		applyDesktopHints(g);
		g.drawString(text, x, y);
	}

	/**
	 * 
	 * @param g Graphics
	 * @param text String
	 * @param mnemonicIndex int
	 * @param x int
	 * @param y int
	 */
	public static void drawStringWithHints(Graphics g, String text, int mnemonicIndex, int x, int y) {
		applyDesktopHints(g);
		BasicGraphicsUtils.drawString(g, text, mnemonicIndex, x, y);
	}
	
	/**
	 * 
	 * @param g Graphics
	 * @param text String
	 * @param underlinedCharIndex int
	 * @param x int
	 * @param y int
	 */
	public static void drawUnderlinedStringWithHints(Graphics g, String text, int underlinedCharIndex, int x, int y) {
		applyDesktopHints(g);
		BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, underlinedCharIndex, x, y);
	}
	
	/**
	 * 
	 * @param titleStyle String
	 * @return boolean
	 */
	public static boolean isClassicOrAppleStyle(final String titleStyle) {
		final int n = Switches.primary();
		boolean nTest = "classic".equals(titleStyle);
		if (n != 0) {
			if (!nTest) return false;
			nTest = ButtonPainter.isAppleTitleStyle();
		}
		return nTest;
	}
	
	/**
	 * Used as both arc width and arc height for fillRoundedRect, and less 2 for drawRoundedRect.
	 */
	public static final int roundCornerRadius = 12;
}
