/*
 * Prompts the user for a temporary security code and turns it into an authentication reply for the
 * server's challenge. run() asks UiDispatcher to close windows on the active window and then run
 * an AuthenticationTask wrapping this object, which calls back into authenticateWithTemporaryCode
 * through invokeAuthentication. The dialog result picks one of several endings: the listener is
 * told the flow is complete, the read-only login takes over, the listener is asked to retry, or a
 * type 3 TokenAuthMessage carrying the hashed code is sent. Exceptions in either stage are logged
 * and not rethrown.
 */
package obtator.jauthentication;

import java.math.BigInteger;
import java.security.MessageDigest;
import obtator.ji18n.Messages;
import obtator.jclient.readonly.ReadOnlyMode;
import obtator.jutils.AppLog;

class AuthTask implements Runnable {
	private final AuthenticationProtocol settings;
	private final AuthCallback listener;
	private final AuthCompletion sessionCloser;
	private final AuthClientProvider credentials;
	private final int requestId;
	final TokenAuthMessage serverKey;

	/**
	 * Decided from the credentials, and used as the dialog's allow-cancel setting.
	 */
	private boolean isReadOnly() {
		return ReadOnlyMode.canStartReadOnly(this.credentials);
	}

	public AuthTask(TokenAuthMessage serverKey, int id, AuthenticationProtocol settings, AuthCallback listener,
			AuthCompletion sessionCloser, AuthClientProvider credentials) {
		this.serverKey = serverKey;
		this.requestId = id;
		this.settings = settings;
		this.listener = listener;
		this.sessionCloser = sessionCloser;
		this.credentials = credentials;
	}

	@Override
	public void run() {
		try {
			// The code prompt runs only after closeWindowsThen has handled the active window.
			UiDispatcher.closeWindowsThen(UiDispatcher.getActiveWindow2(), new AuthenticationTask(this));
		} catch (Exception e) {
			AppLog.logThrowable(e);
		}
	}

	private void authenticateWithTemporaryCode() {
		try {
			AuthDialogConfig config = new AuthDialogConfig().setAllowCancel(this.isReadOnly())
					.setShowLogo(this.settings.hasNonDefaultTypes())
					.setOptions(this.settings.getAllowedTypes())
					.setShowAds(true);
			LoginOptions loginOptions = UiDispatcher.showAuthDialog(UiDispatcher.getActiveWindow2(),
					Messages.get("Enter_temporary_security_code"), null, false, config.isShowAds(), config);
			// A null dialog result and an isRequired result both end the flow; a hidden result
			// returns without calling the listener.
			if ((loginOptions == null) || loginOptions.isRequired()) {
				if ((loginOptions != null) && loginOptions.isHidden()) {
					return;
				}
				this.listener.onComplete();
				return;
			}
			if (loginOptions.isReadOnly()) {
				ReadOnlyMode.performReadOnlyLogin(this.credentials, this.settings, this.listener, this.sessionCloser, this.requestId);
				return;
			}
			if (loginOptions.isVersion2099()) {
				this.listener.onRetry(this.requestId);
				return;
			}
			String code = loginOptions.getName();
			AppLog.logInfo("Temporary security code: ***");
			// A null name becomes an empty string so that getBytes below cannot fail on it.
			if (code == null) {
				code = "";
			}
			// the response is the SHA-1 digest of the server challenge followed by the entered code
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			String challenge = TokenAuthMessage.getChallenge(serverKey);
			// The challenge is read as hex, so "0a" gives 10; toByteArray adds a zero sign byte
			// when the top bit is set, e.g. 0x80 becomes {0x00, 0x80}.
			BigInteger b1 = new BigInteger(challenge, 16);
			// Signum 1 reads the ASCII bytes as an unsigned number, so a code byte above 0x7F
			// never makes it negative.
			BigInteger b2 = new BigInteger(1, code.getBytes("US-ASCII"));
			md.update(CodecUtils.stripLeadingZeros(b1.toByteArray()));
			md.update(CodecUtils.stripLeadingZeros(b2.toByteArray()));
			byte[] response = md.digest();
			BigInteger responseNum = new BigInteger(1, response);
			AppLog.logInfo("Response: ***");
			TokenAuthMessage authMessage = new TokenAuthMessage(3);
			// toString(16) drops leading zeros, so a digest beginning with byte 0x0f is sent as
			// hex starting with "f", and the string can be shorter than 40 characters.
			authMessage.setSecurityCode(responseNum.toString(16));
			// The timeout resumes before the auth request is handed to the listener.
			this.sessionCloser.resume();
			this.listener.onAuthRequest(this.requestId, authMessage);
		} catch (Exception e) {
			AppLog.logThrowable(e);
		}
	}

	/**
	 * Static entry point that lets AuthenticationTask run the private prompt method.
	 */
	static void invokeAuthentication(AuthTask task) {
		task.authenticateWithTemporaryCode();
	}
}
