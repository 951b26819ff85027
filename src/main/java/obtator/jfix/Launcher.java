package obtator.jfix;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.feature.welcome.SplashScreen;
import obtator.feature.welcome.WelcomeContext;
import obtator.jsetting.SettingsStore;
import obtator.jutils.StringUtils;

/**
 * Holds launch state in static fields, so there is one account per process.
 */
public class Launcher {

	private static final Logger LOG = LogManager.getLogger(Launcher.class);

	// Properties.
	private static String accountId;
	private static String statusMessage;
	private static String secondaryToken;
	
	private static final String COMP_USERS = "9999";
	
	private static boolean testMode;


	/**
	 * Returns the status message passed to {@link #start}, or {@code null}
	 * if {@link #start} has not been called yet.
	 */
	public static String getStatusMessage() {
		return statusMessage;
	}
	
	/**
	 * Returns the secondary token passed to {@link #start}, or {@code null}
	 * if {@link #start} has not been called yet.
	 */
	public static String getSecondaryToken() {
		return secondaryToken;
	}

	/**
	 * Returns the account ID passed to {@link #start}, or {@code null} if
	 * {@link #start} has not been called yet.
	 */
	public static String getAccountId() {
		return accountId;
	}


	/** Whether this is a demo account. */
	public static boolean isDemoAccount() {
		if (isTestMode()) {
			return accountId != null && accountId.startsWith(COMP_USERS);
		} else {
			// In live mode accountId is dereferenced directly, so calling this before start, or
			// with a null account, throws NullPointerException.
			return accountId.startsWith(COMP_USERS);
		}
	}

	public static void start(String _accountId, String _statusMessage, String _secondaryToken)
	{		
		accountId = _accountId;
		statusMessage = _statusMessage;
		// Read after accountId and statusMessage are set but before secondaryToken; isLive depends
		// only on testMode, so this order has no effect on it.
		final boolean live = isLive();
		secondaryToken = _secondaryToken;
		
		if (live) 
		{
			// Live mode requires a non-null account ID here; an ID starting with "9999" marks a
			// demo account.
			SettingsStore.setDemoAccount(accountId.startsWith(COMP_USERS));
		}
		else if (accountId != null && accountId.startsWith(COMP_USERS) && accountId.length() > COMP_USERS.length())
		{
			SettingsStore.setDemoMode(false);
			SettingsStore.setDemoAccount(false);
		}
		
		SplashScreen welcome = WelcomeContext.getSplashScreen();
		
		if (!live && welcome != null) {
			// Deferred through runLater rather than run on the calling thread.
			StringUtils.runLater(new WelcomeTask(welcome));
		}

		if (!live) {
			LOG.info(statusMessage);
		}

	}
	
	
	
	public static void setTestMode(boolean testMode) {
		Launcher.testMode = testMode;
	}
	
	public static boolean isTestMode() {
		return testMode;
	}
	
	public static boolean isLive() {
		return !isTestMode();
	}
	
	static {
		// Test mode is on unless setTestMode(false) is called, so isLive starts out false.
		setTestMode(true);
	}
}
