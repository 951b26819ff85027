/*
 * Mouse listener for a help icon label that records whether the pointer is over it, repaints the
 * label on each enter and exit, and shows its tooltip at once on click.
 */
package obtator.jtscomponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverListener extends MouseAdapter {

	final HelpIconLabel component;
	private boolean hovered = false;

	HoverListener(HelpIconLabel component) {
		super();
		this.component = component;
	}

	public boolean isHovered() {
		return hovered;
	}

	public void mouseEntered(MouseEvent e) {
		hovered = true;
		component.repaint();
	}

	public void mouseExited(MouseEvent e) {
		hovered = false;
		component.repaint();
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getComponent() == null)
			return;
		HelpIconLabel.showTooltipNow(e);
	}
}
