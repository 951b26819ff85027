package obtator.jutils;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

/**
 * Watches a window that was put on top and re-applies the always-on-top
 * state of the other windows once it is hidden or closed.
 */
public class OnTopWindowListener extends WindowAdapter
	implements ComponentListener {
	
	/**
	 * Client-property key under which a root-pane window keeps its listener; getListener and
	 * unregister must use the same key.
	 */
	private static final String PROPERTY_KEY = "ON_TOP_WINDOW_LISTENER";
	// listeners of windows that have no root pane to hold them
	private static final Map<Window, OnTopWindowListener> windowRegistry =
			new HashMap<Window, OnTopWindowListener>();
	/**
	 * The window this listener was registered on; it is the only window restoreWindow and
	 * unregister touch.
	 */
	private Window window;
	
	/**
	 * Registering is a side effect of construction: the instance attaches itself to the window and
	 * is found later only through getListener.
	 */
	private OnTopWindowListener(Window w) {
		this.window = w;
		w.addWindowListener(this);
		w.addComponentListener(this);
		if (w instanceof RootPaneContainer) {
			((RootPaneContainer)w).getRootPane().putClientProperty(PROPERTY_KEY, this);
		} else {
			windowRegistry.put(w, this);
		}
	}
	
	/**
	 * When active, registers a listener on the window unless it has one.
	 * Otherwise removes its listener and re-applies the on-top state of
	 * the visible windows.
	 */
	private static void applyOnTop(Window w, boolean active) {
		OnTopWindowListener winListener = getListener(w);
		if (active) {
			if (winListener != null) {
				// already registered
				return;
			}
			// The new instance registers itself, so the result is not kept; no re-stacking happens
			// on activation.
			new OnTopWindowListener(w);
			return;
		}
		else {
			if (winListener != null) {
				winListener.unregister();
			}
		}
		// Runs even when no listener was registered, so deactivating always re-applies the on-top
		// state.
		fixTopWindows(w);
	}
	
	/**
	 * Only deactivation does anything here; a dialog without a registered listener is left as it
	 * is.
	 */
	public static void applyDialogOnTop(JDialog dlog, boolean active) {
		if (active) {
			return;
		}
		OnTopWindowListener winListener = getListener(dlog);
		if (winListener == null) {
			return;
		}
		winListener.restoreWindow();
	}
	
	@Override
	public void windowClosing(WindowEvent e) {
		handleWindowEvent(e);
	}
	
	@Override
	public void windowClosed(WindowEvent e) {
		handleWindowEvent(e);
	}
	
	private void handleWindowEvent(WindowEvent e) {
		// Looks up by the event's window, which is this listener's own window, so a null result
		// means this listener was already unregistered.
		OnTopWindowListener winListener = getListener(e.getWindow());
		if (winListener == null) {
			return;
		} else {
			winListener = this;
		}
		// Clears on-top before re-stacking the rest, then detaches, so a later close or hide event
		// finds no listener and does nothing.
		winListener.restoreWindow();
	}
	
	private void restoreWindow() {
		window.setAlwaysOnTop(false);
		fixTopWindows(window);
		unregister();
	}

	private void unregister() {
		window.removeWindowListener(this);
		window.removeComponentListener(this);
		if (window instanceof RootPaneContainer) {
			((RootPaneContainer)window).getRootPane().putClientProperty(PROPERTY_KEY, null);
		} else {
			windowRegistry.remove(window);
		}
	}
	
	@Override
	public void componentResized(ComponentEvent e) {}

	@Override
	public void componentMoved(ComponentEvent e) {}

	@Override
	public void componentShown(ComponentEvent e) {}

	/**
	 * Hiding the window ends its on-top state just as closing does.
	 */
	@Override
	public void componentHidden(ComponentEvent e) {
		restoreWindow();
	}
	
	// Re-applies the always-on-top state of every visible, non-iconified
	// ownerless window (and its owned windows), in window order.
	// Stops at the first window whose update fails.
	private static void fixTopWindows(Window wnd) {
		WindowRegistry.INSTANCE.update(false, "OnTop.fixTopWindows() called for: ", wnd);
		// Walks up to the topmost owner of the window; the result is not used further below.
		Window topParent = wnd;
		while (topParent.getOwner() != null) {
			topParent = topParent.getOwner();
		}
		List<Window> ownerless = Arrays.asList(Window.getOwnerlessWindows());
		// The comparator is given the ownerless list so the set can order the same windows it
		// holds.
		Set<Window> sorted = new TreeSet<Window>(new WindowOrderComparator(ownerless));
		sorted.addAll(ownerless);
		for (Window window : sorted) {
			if (!window.isVisible()) continue;
			WindowRegistry.INSTANCE.update(false, "OnTop: processing window: ", window);
			if (window instanceof Frame) {
				if (((Frame) window).getState() == Frame.ICONIFIED) continue;
			}
			// A failed update stops the pass, leaving later windows untouched.
			if (refreshAlwaysOnTop(window )) break;
		}
	}

	// Returns true if the window's on-top state could not be set.
	private static boolean refreshAlwaysOnTop(Window w) {
		Window parent = w;
		try {
			boolean onTop = w.isAlwaysOnTop();
			// keep an unfocused window from grabbing focus while it is re-stacked
			boolean wasFocusable = w.isAutoRequestFocus() && !w.isFocused();
			if (wasFocusable) {
				w.setAutoRequestFocus(false);
			}
			if (parent instanceof RootPaneContainer) {
				// Turn double-buffering off while toggling 'alwaysOnTop',
				// and back on right afterwards.
				JRootPane rootPane = ((RootPaneContainer) parent).getRootPane();
				boolean doubleBuffered = rootPane.isDoubleBuffered();
				if (doubleBuffered)
				{
					rootPane.setDoubleBuffered(false);
					reapplyAlwaysOnTop((Window) parent, onTop);
					rootPane.setDoubleBuffered(true);
				}
				else
					reapplyAlwaysOnTop((Window) parent, onTop);
			}
			else
				reapplyAlwaysOnTop((Window) parent, onTop);
			if (wasFocusable) {
				w.setAutoRequestFocus(true);
			}
		} catch (Exception e) {
			AppLog.logError("setAlwaysOnTop error: " + e, e);
			// Owned windows of a failing window are skipped as well.
			return true;
		}
		Window[] children = parent.getOwnedWindows();
		for (Window child : children) {
			if (!child.isVisible()) {
				continue;
			}
			WindowRegistry.INSTANCE.update(false, "OnTop: processing child window: ", child);
			if (child instanceof Frame) {
				Frame childFrame = (Frame) child;
				if (childFrame.getState() == Frame.ICONIFIED) {
					continue;
				}
			}
			// The child's failure result is ignored, so one failing child does not stop its
			// siblings or the top-level pass.
			refreshAlwaysOnTop(child);
		}
		return false;
	}
	
	// Clears an on-top window's state first so setting it again re-stacks the window.
	private static void reapplyAlwaysOnTop(Window w, boolean onTop) {
		if (onTop) {
			w.setAlwaysOnTop(false);
		}
		w.setAlwaysOnTop(onTop);
	}

	private static OnTopWindowListener getListener(Window w) {
		if (w instanceof RootPaneContainer) {
			return (OnTopWindowListener) ((RootPaneContainer)w).getRootPane().getClientProperty(PROPERTY_KEY);
		}
		return windowRegistry.get(w);
	}

	static void setOnTop(Window w, boolean b) {
		OnTopWindowListener.applyOnTop(w, b);
	}
}
