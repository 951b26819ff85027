package obtator.jtscomponents;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {
	final BaseFrame skin;

	ResizeListener(BaseFrame baseFrame) {
		super();
		this.skin = baseFrame;
	}

	@Override
	public void componentResized(final ComponentEvent e) {
		// Every size change refreshes the frame's layout.
		skin.refreshLayout();
	}
}
