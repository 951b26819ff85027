/*
 * Root pane that stretches the owning frame's icon image over its whole area, or fills it with a
 * solid color when there is no icon.
 */
package obtator.jtscomponents;

import java.awt.Graphics;

import javax.swing.JRootPane;

class BackgroundRootPane extends JRootPane {
	
	final BaseFrame skin;

	BackgroundRootPane(BaseFrame baseFrame) {
		super();
		this.skin = baseFrame;
	}

	@Override
	protected void paintComponent(final Graphics g) {
		if (skin.icon != null) {
			g.drawImage(skin.icon, 0, 0, getWidth(), getHeight(), null);
		} else {
			setOpaque(true);
			if (skin.background != null) {
				g.setColor(skin.background);
			}
			// Without a background color, the fill uses whatever color the graphics context
			// already holds.
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paintComponent(g);
	}
}
