package obtator.jconnection;

import obtator.trader.common.ScaledIconImage;
import obtator.trader.common.tag.LocalizedTag;
import obtator.trader.common.tag.TagKeys;

/**
 * The kind of competing session the competition dialog is about: another session of the user,
 * one that is read-only (which may be switched to read-write), or a shared session that hands the
 * login over.
 */
public enum CompetitionType {
	/**
	 * Each constant carries the tags for its dialog's title, message and continue-button caption.
	 */
	COMPETITION(TagKeys.EXISTING_SESSION_DETECTED, TagKeys.COMPETING_SESSION_MSG, TagKeys.DISCONNECT_OTHER_SESSION),
	COMPETITION_WITH_READ_ONLY(TagKeys.EXISTING_SESSION_DETECTED, TagKeys.COMPETING_SESSION_SWITCH_TO_RW_MSG,
			TagKeys.DISCONNECT_OTHER_SESSION),
	HANDOFF(TagKeys.TRADING_LOGIN_HANDOFF, TagKeys.TRANSFER_AUTHENTICATION_TO_OTHER_SESSION, TagKeys.CONTINUE_LOGIN);

	private final LocalizedTag title;
	private final LocalizedTag message;
	private final LocalizedTag continueCaption;

	CompetitionType(LocalizedTag title, LocalizedTag message, LocalizedTag continueCaption) {
		this.title = title;
		this.message = message;
		this.continueCaption = continueCaption;
	}

	/** A read-only competitor wins over a shared session; otherwise it is a plain competition. */
	public static CompetitionType typeByParams(boolean sharedSession, boolean readOnlyWin7, boolean readOnlyLocal) {
		// A read-only competitor of either kind comes first, so a shared session with one still
		// gives COMPETITION_WITH_READ_ONLY, not HANDOFF.
		if (readOnlyWin7 || readOnlyLocal) {
			return COMPETITION_WITH_READ_ONLY;
		}
		return sharedSession ? HANDOFF : COMPETITION;
	}

	public LocalizedTag titleTag() {
		return title;
	}

	public LocalizedTag msgTag() {
		return message;
	}

	/**
	 * Every call builds a new 48-pixel warning icon, the same for all types.
	 */
	public ScaledIconImage icon() {
		return new ScaledIconImage("warning", 48);
	}

	/** "{0} connected at {1}": the competitor's host and start time. */
	public LocalizedTag detailsLineTag() {
		return TagKeys.IP_CONNECTED;
	}

	/**
	 * Cancel exits the application whatever the type.
	 */
	public LocalizedTag cancelCaptionTag() {
		return TagKeys.EXIT_APPLICATION;
	}

	public LocalizedTag continueLoginCaptionTag() {
		return continueCaption;
	}

	/**
	 * All types share this caption for the button that switches read-only to read-write.
	 */
	public LocalizedTag swithROToRWLoginCaptionTag() {
		return TagKeys.RECONNECT_THIS_SESSION;
	}
}
