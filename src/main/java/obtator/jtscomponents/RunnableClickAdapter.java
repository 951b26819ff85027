package obtator.jtscomponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A listener that calls the {@link Runnable} given in its constructor on every mouse click.
 * @see MouseAdapter
 */
class RunnableClickAdapter extends MouseAdapter {

	final FloatingPanel row;
	final Runnable action;

	RunnableClickAdapter(FloatingPanel row, Runnable action) {
		super();
		this.row = row;
		this.action = action;
	}

	/**
	 * Calls the runnable given in its constructor
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// This runs for any mouse button and any click count.
		action.run();
	}

}
