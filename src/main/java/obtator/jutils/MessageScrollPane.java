/*
 * Scroll pane for MessagePanel that adds 20 pixels to the preferred width, caps the preferred
 * height at MessagePanel.MAX_HEIGHT and reports no border.
 */
package obtator.jutils;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.border.Border;

class MessageScrollPane extends JScrollPane {

	final MessagePanel owner;

	MessageScrollPane(MessagePanel owner, int vsbPolicy, int hsbPolicy) {
		super(vsbPolicy, hsbPolicy);
		this.owner = owner;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension ps = super.getPreferredSize();
		
		// For example, a preferred size of 400x500 becomes 420x300.
		Dimension d = new Dimension(ps.width + 20, ps.height);
		// limit the height to the message panel's maximum height
        if (d.height > MessagePanel.MAX_HEIGHT) {
        	d = new Dimension(d.width, MessagePanel.MAX_HEIGHT);
        }
		return d;
	}

	@Override
	public Border getBorder() {
		return null;
	}
}
