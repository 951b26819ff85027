/*
 * Bare component that only holds a reference to an ImageWaiter and ignores look-and-feel updates.
 */
package obtator.trader.common;

import javax.swing.JComponent;

@SuppressWarnings("serial")
class OwnerComponent extends JComponent {
	final ImageWaiter owner;

    OwnerComponent(ImageWaiter imageWaiter) {
		owner = imageWaiter;
	}

	// Look-and-feel updates are ignored.
	@Override
    public void updateUI() {
	}
}
