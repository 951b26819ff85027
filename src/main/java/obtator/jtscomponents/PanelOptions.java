/*
 * A mutable set of display options for a panel: colour, image, visibility, closing behaviour and
 * window hints, read back through getters, the show and hide queries and toString. Several setters
 * are second names that delegate to the primary ones, so both spellings update the same field.
 */
package obtator.jtscomponents;

import java.awt.Color;
import java.awt.Image;

import javax.swing.WindowConstants;

/** Display options of a panel */
public class PanelOptions {
	private Color background;
	private Image backgroundImage;
	private boolean visible;
	private boolean canBeClose;
	private boolean takeWholeSpace;
	/**
	 * The other fields start as false, null or zero, but the close operation starts as
	 * dispose-on-close.
	 */
	private int closeOperation = WindowConstants.DISPOSE_ON_CLOSE;
	private Runnable closeAction;
	/** Hints for the window that hosts the panel; shown in toString. */
	private boolean resizable;
	private boolean modal;
	private boolean animated;
	private int delay;
	private boolean pack;
	private boolean center;

	public Color getBackground() {
		return background;
	}

	public Image getBackgroundImage() {
		return backgroundImage;
	}

	public boolean isCanBeClose() {
		return canBeClose;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getCloseOperation() {
		return closeOperation;
	}

	public boolean isTakeWholeSpace() {
		return takeWholeSpace;
	}

	/** Action to run when panel is being closed */
	public Runnable getCloseAction() {
		return closeAction;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public void setBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public void setCanBeClose(boolean canBeClose) {
		this.canBeClose = canBeClose;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setCloseOperation(int closeOperation) {
		this.closeOperation = closeOperation;
	}

	public void setCloseAction(Runnable closeAction) {
		this.closeAction = closeAction;
	}

	public void setTakeWholeSpace(boolean takeWholeSpace) {
		this.takeWholeSpace = takeWholeSpace;
	}

	/** The names other callers use for the setters above. */
	public void setShown(boolean visible) {
		// Delegating keeps one field per option, so setShown(true) and setVisible(true) leave the
		// same state.
		setVisible(visible);
	}

	public void setImage(Image image) {
		setBackgroundImage(image);
	}

	public void setDefaultCloseOperation(int closeOperation) {
		setCloseOperation(closeOperation);
	}

	public void setOnClose(Runnable closeAction) {
		setCloseAction(closeAction);
	}

	/**
	 * Like the other hint setters below, this has no matching getter.
	 */
	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setPack(boolean pack) {
		this.pack = pack;
	}

	public void setCenter(boolean center) {
		this.center = center;
	}

	/** the host shows the panel */
	public boolean shouldShow() {
		// shouldShow and shouldHide both read visible, so they always give opposite answers; a new
		// instance hides, since visible starts false.
		return visible;
	}

	/** the host hides the panel */
	public boolean shouldHide() {
		return !visible;
	}

	@Override
	public String toString() {
		String s = "visible=" + visible;
		s += ", canBeClose=" + canBeClose;
		s += ", closeOperation=" + closeOperation +
			", takeWholeSpace=" + takeWholeSpace;
		// Only whether a colour and an image are set is printed, not their values; a fresh
		// instance gives "background=false, backgroundImage=false".
		s += ", background=" + (background != null);
		s += ", backgroundImage=" + (backgroundImage != null);
		s += ", resizable=" + resizable + ", modal=" + modal + ", animated=" + animated + ", delay=" + delay
			+ ", pack=" + pack + ", center=" + center;
		return s;
	}
}
