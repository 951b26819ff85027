/*
 * Viewport that can refuse scroll requests and can fill its bounds with its background colour
 * before normal painting.
 */
package obtator.jtscomponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JViewport;

public class ScrollViewport extends JViewport {

	private boolean autoScroll = true;
	private boolean paintBackground;

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	public void setPaintBackground(boolean paintBackground) {
		this.paintBackground = paintBackground;
	}

	public ScrollViewport() {
		super();
	}

	public ScrollViewport(Component view) {
		this(view, true);
	}

	public ScrollViewport(Component comp, boolean autoScroll) {
		super();
		setView(comp);
		setAutoScroll(autoScroll);
	}

	@Override
	public void scrollRectToVisible(Rectangle contentRect) {
		// With auto scroll off, requests from the view, such as a focused child asking to be made
		// visible, leave the position unchanged.
		if (!autoScroll) {
			return;
		}
		super.scrollRectToVisible(contentRect);
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		if (paintBackground) {
			// The previous colour is restored so that later painting is unaffected.
			final Color oldColor = graphics.getColor();
			graphics.setColor(this.getBackground());
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(oldColor);
		}
		super.paintComponent(graphics);
	}

}
