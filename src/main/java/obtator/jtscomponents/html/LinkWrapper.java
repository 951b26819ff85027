package obtator.jtscomponents.html;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTextPane;

/**
 * A component holding link panes outside a scroll pane; it gives them their width and lays itself
 * out again after a pane was refitted.
 */
public interface LinkWrapper {
	Dimension getContentSize();

	/**
	 * The room to leave around the given pane when fitting it.
	 */
	Insets insetsFor(JTextPane pane);

	/**
	 * Called after a pane was refitted, so the wrapper lays itself out again.
	 */
	void refresh();
}
