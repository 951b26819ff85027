package obtator.jtscomponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverListener extends MouseAdapter {

	final TooltipIconLabel component;
	private boolean hovered = false;

	/**
	 * The constructor is private, so only this class can create instances.
	 */
	private HoverListener(TooltipIconLabel component) {
		super();
		this.component = component;
	}

	public boolean isHovered() {
		return hovered;
	}

	public void mouseEntered(MouseEvent e) {
		// Repaints so the label is redrawn with its new hover state.
		hovered = true;
		component.repaint();
	}

	public void mouseExited(MouseEvent e) {
		hovered = false;
		component.repaint();
	}

	public void mouseClicked(MouseEvent e) {
		// Clicks with no source component are ignored.
		if (e.getComponent() == null)
			return;
		TooltipIconLabel.showTooltipNow(e);
	}
}
