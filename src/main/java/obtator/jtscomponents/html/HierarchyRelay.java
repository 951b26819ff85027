package obtator.jtscomponents.html;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * Passes hierarchy changes of a pane (added, shown) to the owner, which refits the pane.
 */
class HierarchyRelay implements HierarchyListener {
	final HtmlLinkPanes owner;

	HierarchyRelay(HtmlLinkPanes owner) {
		this.owner = owner;
	}

	@Override
	public void hierarchyChanged(HierarchyEvent e) {
		// Each hierarchy change goes to the owner unfiltered.
		HtmlLinkPanes.dispatchHierarchyEvent(owner, e);
	}
}
