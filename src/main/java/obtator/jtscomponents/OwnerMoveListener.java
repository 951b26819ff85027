/*
 * Refreshes the stored frame's layout each time the watched component is resized; moves alone
 * trigger nothing.
 */
package obtator.jtscomponents;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class OwnerMoveListener extends ComponentAdapter {
	final BaseFrame skin;

	OwnerMoveListener(BaseFrame baseFrame) {
		super();
		this.skin = baseFrame;
	}

	@Override
	public void componentResized(final ComponentEvent e) {
		skin.refreshLayout();
	}
}
