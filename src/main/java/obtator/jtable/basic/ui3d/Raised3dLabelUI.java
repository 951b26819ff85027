/*
 * Raised label style whose shades are brighter variants of the background above a plain base and a
 * darker bottom. Its paintBevel override replaces the four gradient bands with one flat fill of
 * the given colour.
 */
package obtator.jtable.basic.ui3d;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class Raised3dLabelUI extends Base3dLabelUI {

	@Override
	protected Color brightestShade(Color comp) {
		return comp.brighter();
	}

	@Override
	protected Color brightShade(Color comp) {
		// Applying brighter twice makes this the lightest shade, so it is lighter than
		// brightestShade.
		return comp.brighter().brighter();
	}

	@Override
	protected Color midShade(Color comp) {
		return comp.brighter();
	}

	@Override
	protected Color baseShade(Color comp) {
		return comp;
	}

	@Override
	protected Color darkShade(Color comp) {
		return comp.darker();
	}

	@Override
	public void paintBevel(Rectangle r, Graphics2D g2, double percent, boolean vertical, Color color) {
		// The percent argument is ignored and 100 is passed, so a vertical fill spans the full
		// label width.
		paintBevelSimple(r, (Graphics) g2, 100, vertical, color);
	}
}
