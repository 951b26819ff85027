package obtator.jauthentication;

import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import obtator.jclient.readonly.ReadOnlyMode;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;

/**
 * Asks the user for the code the server sent by SMS and answers with it (ChallengeMessage type 3).
 * A request for a new code sends the SMS request again; the other outcomes end, retry or switch to
 * read-only like the other second-factor dialogs.
 */
class SmsResultTask implements Runnable {

	/**
	 * Every callback and answer sent from this task carries this id.
	 */
	private final int id;
	private final AuthCallback callback;
	private final AuthCompletion completion;
	private final AuthClientProvider clientProvider;
	private final AuthenticationProtocol protocol;
	/** The server's message that the SMS went out, or null when the code comes without one. */
	private final ChallengeMessage message;

	SmsResultTask(int id, AuthCallback callback, AuthCompletion completion, AuthClientProvider clientProvider,
			AuthenticationProtocol protocol, ChallengeMessage message) {
		this.id = id;
		this.callback = callback;
		this.completion = completion;
		this.clientProvider = clientProvider;
		this.protocol = protocol;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			UiDispatcher.runOn(UiDispatcher.getActiveWindow2(), new SessionRunner(this));
		} catch (Exception ex) {
			AppLog.logThrowable(ex);
		}
	}

	private void showDialog() {
		AuthDialogConfig config = new AuthDialogConfig()
				.setSubtitle(StringUtils.getProductName())
				.setAllowCancel(ReadOnlyMode.canStartReadOnly(clientProvider))
				.setShowLogo(protocol.hasNonDefaultTypes())
				.setOptions(protocol.getAllowedTypes());
		SmsCodeDialog dialog = SmsCodeDialog.create(UiDispatcher.getActiveWindow2(), config);
		// The destination is logged only when the server reported the SMS.
		if (message != null) {
			AppLog.logInfo("SMS sent to " + message.getToken());
		}
		if (dialog.isLoginMode()) {
			// If awaitResult fails, r is null, which handleResponse treats as cancel.
			CompletableFuture.runAsync(() -> dialog.awaitResult()
					.whenComplete((r, t) -> SwingUtilities.invokeLater(() -> handleResponse(r))));
		} else {
			handleResponse(dialog.buildResult());
		}
	}

	private void handleResponse(LoginOptions response) {
		try {
			if (response == null || response.isRequired()) {
				if (response == null || !response.isHidden()) {
					callback.onComplete();
				}
				return;
			}
			if (response.isReadOnly()) {
				ReadOnlyMode.performReadOnlyLogin(clientProvider, protocol, callback, completion, id);
			} else if (response.isVersion2099()) {
				callback.onRetry(id);
			} else if (response.isForced()) {
				AppLog.logInfo("Requesting new Sms");
				// When creation returns null, nothing is sent and progress is not resumed.
				SerializableMessage request = ChallengeMessage.createSmsAuthentication(id, callback, completion, clientProvider, protocol);
				if (request != null) {
					completion.resume();
					callback.onAuthRequest(id, request);
				}
			} else {
				AppLog.logInfo("Response: ***");
				// A type 3 answer is sent, and a missing name becomes an empty code.
				ChallengeMessage answer = new ChallengeMessage(3, null);
				answer.setToken(response.getName() == null ? "" : response.getName());
				completion.resume();
				callback.onAuthRequest(id, answer);
			}
		} catch (Exception ex) {
			// Errors in any branch are only logged, and no callback follows.
			AppLog.logThrowable(ex);
		}
	}

	/** Shows the dialog of the given task. */
	static void finish(SmsResultTask task) {
		task.showDialog();
	}
}
