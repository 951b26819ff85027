/*
 * Component listener that, on every resize event, passes both stored components to
 * FontSizer.matchHeights.
 */
package obtator.trader.common;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeAdapter extends ComponentAdapter {

	final Component first;
	final Component second; 

	ResizeAdapter(Component first, Component second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public void componentResized(ComponentEvent e) {
        FontSizer.matchHeights(first, second);
	}

}
