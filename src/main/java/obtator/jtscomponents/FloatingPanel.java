/*
 * Transparent horizontal strip that, while highlighted, paints a shading derived from the nearest
 * opaque ancestor. The constructor registers a toolkit-wide mouse-motion listener built on this
 * panel, and setHovered lets that listener switch the highlight flag. Because the toolkit keeps
 * holding that listener, destroy must be called to unregister it.
 */
package obtator.jtscomponents;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import obtator.jutils.ColorUtils;
import obtator.trader.common.TraderResource;

class FloatingPanel extends JPanel implements TraderResource {
	private static final double BLEND_RATIO = 0.85;
	private static final double EDGE_SCALE = 2.0;
	private boolean highlighted;
	private final AWTEventListener globalListener = new MouseOutsideListener(this);

	public FloatingPanel(Runnable doGadget) {
		highlighted = false;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder());
		addMouseListener(new RunnableClickAdapter(this, doGadget));
		Toolkit.getDefaultToolkit().addAWTEventListener(globalListener, AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/**
	 * Walks up the parent chain to the first opaque component and returns its background, so the
	 * shading matches what shows behind this non-opaque panel.
	 */
	private Color findOpaqueBackground() {
		Component c = this;
		Color bg = isOpaque() ? getBackground() : null;
		while (bg == null && c != null) {
			c = c.getParent();
			bg = c.isOpaque() ? c.getBackground() : null;
		}
		return bg;
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (highlighted) {
			Graphics2D g2 = (Graphics2D) g;
			Color bg = findOpaqueBackground();
			// The edge colour contrasts with the backdrop: a light background is darkened by 20
			// per channel, and a dark one is passed to ColorUtils.lighten.
			Color edge = isLightColor(bg) ? darken(bg) : ColorUtils.lighten(bg, 50, 255);
			paintGradient(g2, edge, findOpaqueBackground());
		}
		super.paintComponent(g);
	}

	/**
	 * Subtracts 20 from each channel, clamped at 0; for example (10, 200, 30) becomes (0, 180,
	 * 10).
	 */
	public static Color darken(Color color) {
		int intensity = 20;
		return new Color(Math.max(0, color.getRed() - intensity), Math.max(0, color.getGreen() - intensity),
				Math.max(0, color.getBlue() - intensity));
	}

	private void paintGradient(Graphics2D g2, Color edge, Color centerColor) {
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// w is half the width rounded down, so for a width of 101 the solid part is 51 pixels wide
		// and the gradient runs over the last 50, ending in the backdrop colour at the right
		// border.
		final int w = getWidth() / 2;
		final int h = getHeight();
		final int x = 0;
		final int y = 0;
		// Fill left half with a solid color
		g2.setColor(edge);
		g2.fillRect(x, y, getWidth() - w, h);
		// Right half gradient
		g2.setPaint(new GradientPaint(getWidth()-w, y, edge, getWidth(), 0, centerColor));
		g2.fillRect(getWidth() - w, y, getWidth(), h);
	}

	private static boolean isLightColor(Color color) {
		final double ratio = 0.5;
		final double weightRed = 0.299;
		final double weightGreen = 0.587;
		final double weightBlue = 0.114;
		final double max = 255.0;
		
        double red = color.getRed();
        double green = color.getGreen();
        double blue = color.getBlue();

        // Weighted luma scaled to 0..1: white gives 1.0 and counts as light, while pure blue gives
        // about 0.11 and counts as dark.
        double brightness = (weightRed * red + weightGreen * green + weightBlue * blue) / max;
        
        return brightness > ratio;
    }

	static boolean isHovered(FloatingPanel panel) {
		return panel.highlighted;
	}

	/** the highlight follows the pointer; MouseOutsideListener repaints afterwards */
	static void setHovered(FloatingPanel panel, boolean hovered) {
		panel.highlighted = hovered;
	}

	@Override
	public void destroy() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(globalListener);
	}

}
