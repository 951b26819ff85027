/*
 * Window listener that runs the shared window initialization on the holder's window when that
 * window first opens.
 */
package obtator.jtscomponents;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import obtator.trader.common.WindowButtons;

final class WindowOpenedAdapter extends WindowAdapter {
	final WindowButtons holder;

	WindowOpenedAdapter(WindowButtons holder) {
		super();
		this.holder = holder;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		WindowInitializer.initialize(holder.getWindow());
	}
}
