package obtator.jtscomponents.html;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/**
 * Passes moves and resizes of a pane's ancestors to the owner, which refits the pane.
 */
class BoundsRelay implements HierarchyBoundsListener {
	final HtmlLinkPanes owner;

	BoundsRelay(HtmlLinkPanes owner) {
		this.owner = owner;
	}

	@Override
	public void ancestorMoved(HierarchyEvent e) {
		// Moves and resizes take the same path; the owner decides whether the pane needs
		// refitting.
		HtmlLinkPanes.dispatchHierarchyEvent(owner, e);
	}

	@Override
	public void ancestorResized(HierarchyEvent e) {
		HtmlLinkPanes.dispatchHierarchyEvent(owner, e);
	}
}
