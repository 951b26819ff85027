/*
 * Turns a mouse release over a link pane into an ActionEvent for the given listener, with the pane
 * as the source and "#action" as the command.
 */
package obtator.jtscomponents.html;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextPane;

class ActionClickListener extends MouseAdapter {
	final JTextPane pane;
	final ActionListener listener;
	final HtmlLinkPanes owner;

	ActionClickListener(HtmlLinkPanes owner, JTextPane pane, ActionListener listener) {
		this.owner = owner;
		this.pane = pane;
		this.listener = listener;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		Point point = e.getPoint();
		// Only fire when the mouse is released inside the pane.
		if (point.x < 0 || point.y < 0) {
			return;
		}
		// Coordinates are relative to the pane and the upper bounds are exclusive: on a
		// 200-pixel-wide pane, x = 199 fires and x = 200 does not.
		if ((point.x < this.pane.getWidth())
				&& (point.y < this.pane.getHeight())) {
			// 1001 is ActionEvent.ACTION_PERFORMED; the command equals the href that linkify
			// inserts.
			this.listener.actionPerformed(new ActionEvent(this.pane, 1001,
					"#action"));
		}
	}
}
