/*
 * Mouse listener that gives a plain component button-like feedback. It swaps the target's border
 * between normalBorder and hoverBorder and fires the ActionListener on left clicks. Each handler
 * updates pressed and then calls updateBorder, which repaints the parent. Click and press are
 * handled only when FontSizer.getStateFlag() is non-zero, release only when getModeFlag() is zero,
 * and enter and exit always.
 */
package obtator.trader.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

final class BorderMouseAdapter extends MouseAdapter {
	private boolean pressed = true;
	final ActionListener listener;
	final Border normalBorder;
	final Border hoverBorder;
	final JComponent target;
	
	BorderMouseAdapter(ActionListener listener, Border normalBorder, Border hoverBorder, JComponent target) {
		this.listener = listener;
		this.normalBorder = normalBorder;
		this.hoverBorder = hoverBorder;
		this.target = target;
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		if (FontSizer.getStateFlag() != 0) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				// The click is forwarded as an ActionEvent with id 0, the command "mousePressed"
				// and the clicked component as source.
				listener.actionPerformed(new ActionEvent(e.getSource(), 0, "mousePressed")); //$NON-NLS-1$
				pressed = false;
			}
			updateBorder();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (FontSizer.getStateFlag() != 0) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				pressed = true;
			}
			updateBorder();
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (FontSizer.getModeFlag() == 0) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				pressed = false;
			}
			updateBorder();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {

		pressed = true;
		updateBorder();

	}

	@Override
	public void mouseExited(MouseEvent e) {

		pressed = false;
		updateBorder();

	}


	private void updateBorder() {

        // With mode flag 0, pressed true selects normalBorder and false selects hoverBorder; any
        // other mode always shows hoverBorder.
        Border border = FontSizer.getModeFlag() == 0 ? pressed ? normalBorder : hoverBorder : hoverBorder;
		target.setBorder(border);
		// Repaints the parent so the area around the old border is redrawn; a target without a
		// parent throws NullPointerException here.
		target.getParent().repaint();
	}
}
