package obtator.jtscomponents;

/**
 * Live/paper switch: the first segment is live trading, the second paper trading.
 */
public class TradingModeSwitch extends SegmentedTogglePanel {

	public TradingModeSwitch(String liveText, String paperText) {
		super(liveText, paperText);
	}

	public boolean isPaperSelected() {
		// True only when the second segment, paper, is selected.
		return isSecondSelected();
	}

	public void setPaperMode(boolean paper) {
		// Selects by the button's current text, so this follows whatever text each segment shows.
		selectByText(paper ? getSecondButton().getText() : getFirstButton().getText());
	}

	/** selects the segment showing this mode text; null leaves the selection as it is */
	public void setMessage(String modeText) {
		if (modeText != null) {
			selectByText(modeText);
		}
	}

	/** runs whenever the user picks the other mode */
	public void setCallback(Runnable callback) {
		addSelectionListener(callback);
	}

	/** restyles both segments after a theme change */
	public void refresh() {
		refreshButtons();
	}
}
