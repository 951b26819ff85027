/*
 * Helpers for Swing windows: finding a component's layer in the outermost layered pane, draining
 * pending events on the dispatch thread, and finding an open frame by class.
 */
package obtator.jtscomponents;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public final class LayerUtils {

	/** Returns the layer of the ancestor held by the outermost JLayeredPane,
		or FRAME_CONTENT_LAYER when there is no such pane */
	public static int getLayer2(Component c) {
		Component parent = c.getParent();
		// c always stays the child directly under parent, so a nested JLayeredPane is passed over
		// and only the topmost pane reports c's layer.
		while (parent != null) {
			if (parent instanceof JLayeredPane
					&& SwingUtilities.getAncestorOfClass(JLayeredPane.class, parent) == null) {
				break;
			}
			c = parent;
			parent = c.getParent();
		}
		if (parent == null) {
			return JLayeredPane.FRAME_CONTENT_LAYER;
		}
		return ((JLayeredPane)parent).getLayer(c);
	}

	public static void drainEventQueue() throws Exception {
		// Off the dispatch thread nothing is drained; on it, the thread's private queue field and
		// pump method are reached by reflection.
		if (!SwingUtilities.isEventDispatchThread()) {
			return;
		}
		Class evtDispThread = Class.forName("java.awt.EventDispatchThread");
		Field evtQueueField = evtDispThread.getDeclaredField("theQueue");
		evtQueueField.setAccessible(true);
		EventQueue evtQueue = (EventQueue)evtQueueField.get(Thread.currentThread());

		Method method = evtDispThread.getDeclaredMethod("pumpOneEventForFilters", int.class);
		method.setAccessible(true);
		
		// Each pass dispatches one event, until peekEvent finds the queue empty.
		while (evtQueue.peekEvent() != null) {
			method.invoke(Thread.currentThread(), -1);
		}
	}

	public static <T> T findFrame(Class<T> cl) {
		Frame[] frames = Frame.getFrames();
		if (frames == null) {
			return null;
		}
		// The first frame in getFrames order whose class is cl or a subclass of it wins.
		for (Frame f : frames) {
			if (cl.isAssignableFrom(f.getClass())) {
				return cl.cast(f);
			}
		}
		return null;
	}

	private LayerUtils() {
	}
}
