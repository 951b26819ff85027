package obtator.jauthentication;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JList;

/**
 * Shows the second-factor tooltip of the device under the mouse in the account list of a
 * SelectAccountDialog.
 */
class TooltipMotionListener extends MouseMotionAdapter {

	final SelectAccountDialog owner;

	TooltipMotionListener(SelectAccountDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		JList<?> list = (JList<?>) e.getSource();
		int index = list.locationToIndex(e.getPoint());
		AuthToken account = null;
		// locationToIndex returns the nearest cell even for empty space below the list. The bounds
		// check leaves the account null there, so no device tooltip is shown.
		if (index > -1 && list.getCellBounds(index, index).contains(e.getPoint())) {
			// Every model element must be a ValueHolder, or the cast throws ClassCastException.
			account = ValueHolder.getValue((ValueHolder) list.getModel().getElementAt(index));
		}
		SelectAccountDialog.updateTooltip(e, list, account);
	}
}
