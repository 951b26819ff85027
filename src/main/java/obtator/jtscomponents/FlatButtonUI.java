/*
 * Metal button look whose empty overrides add no painting on focus or press, so buttons stay flat.
 */
package obtator.jtscomponents;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.plaf.metal.MetalButtonUI;

final class FlatButtonUI extends MetalButtonUI {
	@Override
	protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
	} // no focus rectangle

	@Override
	protected void paintButtonPressed(Graphics g, AbstractButton b) {
	} // no pressed rectangle
}
