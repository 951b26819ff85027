/*
 * Paints a focus glow around a target component. The effect is sized and placed 25 pixels larger
 * than the target on every side. The target's shape is painted into an offscreen mask, blurred,
 * recolored through a per-color lookup table, optionally blurred again, and cut out so only a ring
 * remains. The result is kept in cachedImage and reused while the target is opaque;
 * invalidateEffect, reset and component events drop it so the next paint rebuilds it. Client
 * properties on the target can turn off the glow or the second blur, or pick another color.
 */
package obtator.jtscomponents.effect;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import obtator.jtscomponents.plaf.Theme;

public class GlowShadowEffect extends Effect {
	public static final String FOCUS_GLOW_PROPERTY = "DISABLE_FOCUS_GLOW";
	public static final String BLUR_PROPERTY = "DISABLE_BLUR";

	public static final int DEFAULT_SIZE = 100;
	private static final Painter DEFAULT_PAINTER = Painters.DEFAULT;

	private static final int MARGIN = 25;
	private static final int LUT_SIZE = 256;

	private final BlurFilter primaryFilter;
	private final BlurFilter secondaryFilter;
	/**
	 * Default table from the constructor's color: four rows for red, green, blue and alpha, each
	 * indexed by a sample value from 0 to 255.
	 */
	private final short[][] colorLut = {null, null, null, null};
	/**
	 * Tables for colors given through the "FloatingFocus.color" client property, built on first
	 * use of a color and reused on later paints.
	 */
	private final Map<Color, short[][]> lutCache = new HashMap<>();
	/**
	 * The finished glow, or null when it must be rebuilt; during a rebuild it first holds the
	 * sharp mask before the glow replaces it.
	 */
	private BufferedImage cachedImage = null;

	public GlowShadowEffect(Color baseColor, int primaryRadius, int primaryScale, int primaryPasses, int secondaryRadius, int secondaryScale, int secondaryPasses) {
		super(100);
		buildLookupTable(baseColor, this.colorLut);
		this.primaryFilter = new BlurFilter(primaryRadius, primaryScale, primaryPasses);
		this.secondaryFilter = new BlurFilter(secondaryRadius, secondaryScale, secondaryPasses);
		// The effect starts with zero offsets and disabled; the default table is already built
		// before anything can paint.
		setOffsets(0, 0, 0, 0);
		setEnabled(false);
	}

	public GlowShadowEffect(Theme theme, int primaryRadius, int primaryScale, int primaryPasses, int secondaryRadius, int secondaryScale, int secondaryPasses) {
		// Uses the theme's focus color as the default glow color.
		this(theme.getColors().getFocusColor(), primaryRadius, primaryScale, primaryPasses, secondaryRadius, secondaryScale, secondaryPasses);
	}

	// Maps every pixel to the given color; alpha becomes fully opaque wherever the source alpha is non-zero.
	private void buildLookupTable(Color color, short[][] table) {
		table[0] = new short[256];
		table[1] = new short[256];
		table[2] = new short[256];
		table[3] = new short[256];
		Color color2 = color;
		for (int i = 0; i < 256; i++) {
			table[0][i] = (short) color2.getRed();
			table[1][i] = (short) color2.getGreen();
			table[2][i] = (short) color2.getBlue();
			table[3][i] = ((short) (i == 0 ? 0 : 255));
		}
	}

	@Override
	public void invalidateEffect() {
		this.cachedImage = null;
		super.invalidateEffect();
	}

	@Override
	public void reset() {
		this.cachedImage = null;
		super.reset();
	}

	@Override
	protected void paintWithOffset(Graphics g) {
		// Shifts by the 25-pixel margin that setLocation subtracts, so base-class painting lines
		// up with the target rather than with the enlarged effect bounds.
		g.translate(25, 25);
		super.paintWithOffset(g);
		g.translate(-25, -25);
	}

	@Override
	protected void paintGlow(Graphics2D g) {
		boolean isGlowEnabled = isFocusGlowEnabled(getTarget());
		if (!isGlowEnabled) {
			return;
		}
		// A glow appears only on enabled, focusable targets, and on buttons only when their focus
		// painting is on.
		if ((!getTarget().isEnabled()) || (!getTarget().isFocusable())) {
			return;
		}
		if ((getTarget() instanceof AbstractButton)) {
			if (!((AbstractButton) getTarget()).isFocusPainted()) {
				return;
			}
		}
		// The cache is reused only for opaque targets; a non-opaque target is rebuilt on every
		// paint.
		if ((this.cachedImage != null) && (getTarget().isOpaque())) {
			g.drawImage(this.cachedImage, 0, 0, getWidth(), getHeight(), 0, 0, getWidth(), getHeight(), null);
			return;
		}
		short[][] colorLut = this.colorLut;
		if ((getTarget() instanceof JComponent)) {
			// A Color stored under this client property overrides the default glow color; a value
			// of another type fails this cast.
			Color color = (Color) ((JComponent) getTarget()).getClientProperty("FloatingFocus.color");
			if (color != null) {
				colorLut = this.lutCache.get(color);
				if (colorLut == null) {
					// Empty placeholder rows; buildLookupTable replaces all four.
					colorLut = new short[4][0];
					buildLookupTable(color, colorLut);
					this.lutCache.put(color, colorLut);
				}
				// Transparency 3 is Transparency.TRANSLUCENT, so the mask keeps the alpha that the
				// lookup and cut-out steps rely on.
				this.cachedImage = getGraphicsConfiguration().createCompatibleImage(getWidth(), getHeight(), 3);
			} else {
				this.cachedImage = getGraphicsConfiguration().createCompatibleImage(getWidth(), getHeight(), 3);
			}
		} else {
			this.cachedImage = getGraphicsConfiguration().createCompatibleImage(getWidth(), getHeight(), 3);
		}
		Graphics2D bui = this.cachedImage.createGraphics();
		// Painters that draw text need the target's font; without a target, the effect's own font
		// is used.
		bui.setFont(getTarget() != null ? getTarget().getFont() : getFont());
		bui.clipRect(0, 0, this.cachedImage.getWidth(), this.cachedImage.getHeight());
		// Paints the target 25 pixels in, leaving the margin around it free for the glow to spread
		// into.
		bui.translate(25, 25);

		Painter painter = getPainter();
		if (painter != null) {
			painter.paint(bui, getTarget());
		} else {
			DEFAULT_PAINTER.paint(bui, getTarget());
		}

		bui.dispose();
		// The painted shape is only a mask (a rounded button's painter fills it black): it is spread,
		// recolored with the lookup table (any non-zero alpha becomes opaque), softened by a second
		// blur unless the target disables blur (a crisp ring), and cut out so only the ring remains.
		BufferedImage blur = getGraphicsConfiguration().createCompatibleImage(getWidth(), getHeight(), 3);
		// Blurs into a separate image so that cachedImage still holds the sharp mask needed for
		// the cut-out below.
		this.primaryFilter.filter(this.cachedImage, blur);
		// Offset 0 makes each sample value index its row directly. With the default table, a pixel
		// the blur left at alpha 3 becomes fully opaque glow color, while alpha 0 stays
		// transparent.
		LookupOp op = new LookupOp(new ShortLookupTable(0, colorLut), null);
		op.filter(blur, blur);
		if (!isBlurDisabled(getTarget())) {
			this.secondaryFilter.filter(blur, blur);
		}
		// Cut the original shape out so only the glow around it remains.
		Graphics2D blurGraphics = blur.createGraphics();
		blurGraphics.setComposite(AlphaComposite.DstOut);
		// The cut-out must use the mask before the next line replaces cachedImage with the glow.
		blurGraphics.drawImage(this.cachedImage, 0, 0, getWidth(), getHeight(), 0, 0, getWidth(), getHeight(), null);
		blurGraphics.dispose();
		this.cachedImage = blur;

		g.drawImage(this.cachedImage, 0, 0, getWidth(), getHeight(), 0, 0, getWidth(), getHeight(), null);
	}

	/**
	 * Blur is disabled only for a JComponent whose "DISABLE_BLUR" property (BLUR_PROPERTY) is
	 * Boolean.TRUE; a missing property or another component type keeps the second blur.
	 */
	private boolean isBlurDisabled(Component target) {
		if ((target instanceof JComponent)) {
			Boolean value = (Boolean) ((JComponent) target).getClientProperty("DISABLE_BLUR");
			if (value == null) {
				return false;
			}
			return value.booleanValue();
		}
		return false;
	}

	/**
	 * The glow stays on unless a JComponent target has "DISABLE_FOCUS_GLOW" (FOCUS_GLOW_PROPERTY)
	 * set to Boolean.TRUE.
	 */
	private boolean isFocusGlowEnabled(Component target) {
		if ((target instanceof JComponent)) {
			Boolean value = (Boolean) ((JComponent) target).getClientProperty("DISABLE_FOCUS_GLOW");
			if (value == null) {
				return true;
			}
			return !value.booleanValue();
		}
		return true;
	}

	@Override
	public void setSize(int width, int height) {
		// Adds the 25-pixel margin on both sides: a 100 x 30 target gives a 150 x 80 effect.
		super.setSize(width + 50, height + 50);
	}

	@Override
	public void setLocation(int x, int y) {
		// Moves the origin up and left by the margin, so a target at (10, 10) puts the effect at
		// (-15, -15).
		super.setLocation(x - 25, y - 25);
	}

	@Override
	public void onComponentEvent(ComponentEvent e) {
		// Any component event forces a rebuild at the next paint, since the cached image matches
		// the old bounds.
		this.cachedImage = null;
		super.onComponentEvent(e);
	}
}
