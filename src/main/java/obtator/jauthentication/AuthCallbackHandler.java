package obtator.jauthentication;

import java.math.BigInteger;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import obtator.feature.telemetry.LoginTelemetryManager;
import obtator.iserver.ServerBridgeProvider;
import obtator.jclient.readonly.ReadOnlyMode;
import obtator.jsetting.AuthSettings;

class AuthCallbackHandler implements AuthCallback {

	final AuthenticationHandler owner;

	AuthCallbackHandler(AuthenticationHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAuthRequest(int requestId , SerializableMessage xyzMessage) {

		// Process XYZ message, if supplied
		if (xyzMessage != null) {
			// The message is sent before completion is checked.
			AuthenticationHandler.invokeSendXyzMessage(owner, requestId, xyzMessage);
		}

		boolean authComplete = false;

		if (xyzMessage == null) {
			authComplete = AuthenticationHandler.getProtocolOf(owner).isAuthenticationComplete();
		} else {
			int xyzCode = xyzMessage.getMessageType() ;
			// Messages other than 772 and 781 are passed on to the session
			if ( xyzCode != 772 && xyzCode != 781 ) {
				AuthenticationHandler.getSessionOf(owner).notifyAuthMessage();
			}
			authComplete = AuthenticationHandler.getProtocolOf(owner).isAuthenticationComplete();
		}

		if (authComplete) {

			AuthenticationHandler.getLogger().info("Authentication completed.");
			boolean useServerBridge = ServerBridgeProvider.getInstance().getGuard();
			// no login telemetry is recorded while the server bridge is in use
			if (!useServerBridge) {
				LoginTelemetryManager.getCurrentRecord().recordLogin(AuthenticationHandler.getProtocolOf(owner).getLoginTime(), AuthenticationHandler.getProtocolOf(owner).isSuccessful());
			}
			recordAuthCompleted();

			if (AuthenticationHandler.getProtocolOf(owner).isSuccessful()) {
				// Token and pc are stored before the token selection check, so they are kept even
				// when a retry is scheduled.
				owner.setSessionToken(AuthenticationHandler.getProtocolOf(owner).getActiveToken());
				owner.setPc(AuthenticationHandler.getProtocolOf(owner).getTokenSecret());

				// a read-only login skips the second factor, so no device is picked for it
				if (AuthenticationHandler.getProtocolOf(owner).needsTokenSelection() && !AuthenticationHandler.getSessionOf(owner).getReadOnlyClient().isReadOnly()) {

					// Let the user pick a token before completing
					if (! AuthenticationHandler.getSessionOf(owner).getAuthOption().isStrict()) {
						scheduleRetry(requestId);
						return;
					}
				}

				AuthenticationHandler.getHostOf(owner).onAuthenticationCompleted();
				return;
			}

			// A completed but unsuccessful authentication clears the stored token and ends the
			// session's authentication.
			resetState();
		}
	}

	@Override
	public void onComplete() {
		// Transition to running state
		resetState();
		AuthenticationHandler.getSessionOf(owner).reset();
	}

	@Override
	public void onRetry(int requestId) {
		scheduleRetry(requestId);
	}

	
	public void scheduleRetry(int requestId) {
		// Pause the authentication timeout, then ask the user for a token
		AuthCompletion handler = AuthenticationHandler.getHostOf(owner).getTimeoutMonitor();
        // The timeout is paused while the user chooses, so time in the dialog does not count.
        handler.pause();
		
		// Deferred to the Swing event thread so the dialog is created there.
		SwingUtilities.invokeLater(() -> runInBackground(requestId));
	}

	private void handleResult(LoginOptions response, int requestId, AuthToken authToken) {
		if (response == null || response.isRequired()) {
			// A close by the user aborts login; a dismissal by the system leaves state untouched.
			if (response != null && !response.isHidden()) {
				onComplete();
				return;
			}
			AuthenticationHandler.getLogger().info("BaseAuthenticationHandler: System dismissed SelectAuthDialog without action.");
			return;
		}
			
		if ( response.isReadOnly() ) {
			// Pending flags and the result of the password step are cleared before the read-only
			// login or a new login packet, so neither sees a stale retry or completes before the
			// server's answer.
			clearFlags();
			ReadOnlyMode.performReadOnlyLogin(AuthenticationHandler.getSessionOf(owner), AuthenticationHandler.getProtocolOf(owner), AuthenticationHandler.getListenerOf(owner), AuthenticationHandler.getHostOf(owner).getTimeoutMonitor(), requestId);
			return;	
		} else if ( authToken != null ) {
			// Save user selected token
			AuthSettings.saveAuthToken(
			        AuthenticationHandler.getLoginSettingsOf(owner).getUserSettings(),
					authToken);
			// Send login packet with the token
			AuthenticationHandler.getProtocolOf(owner).setLoginType(authToken.getType());
			AuthenticationHandler.getProtocolOf(owner).setSubType(authToken.getSubtype());
			AuthenticationHandler.getProtocolOf(owner).setSessionId(authToken.getSuffix());
			
			clearFlags();
			try {
				// Send a new login packet to the server
				AuthenticationHandler.getProtocolOf(owner).sendLoginPacket(requestId, this, AuthenticationHandler.getHostOf(owner).getTimeoutMonitor(), AuthenticationHandler.getSessionOf(owner));
			} catch (Exception e) {
				// A failed send ends the session like an abort, then the error is logged.
				onComplete();
				AuthenticationHandler.getLogger().catching(e);
			}
		} else {
			onComplete();
			
			AuthenticationHandler.getLogger().info("BaseAuthenticationHandler: No selection in SelectAuthDialog, aborting login.");
			return;
		}
	}

	private void resetState() {
		owner.setSessionToken((SessionToken)null);
		owner.setPc( (BigInteger)null );
		AuthenticationHandler.getSessionOf(owner).complete();
		AuthenticationHandler.getHostOf(owner).onAuthenticationCompleted();
	}
	
	private void clearFlags() {
		AuthenticationHandler.getProtocolOf(owner).setRetryPending(false);
		AuthenticationHandler.getProtocolOf(owner).setSelectionPending(false);
		AuthenticationHandler.getProtocolOf(owner).setReady(false);
	}

	/** Ends the telemetry record's authentication; a refused password or second factor gives its reason. */
	private void recordAuthCompleted() {
		if (!ServerBridgeProvider.getInstance().getGuard()) {
			LoginTelemetryManager.getCurrentRecord().recordAuthCompleted(AuthenticationHandler.getProtocolOf(owner).isTokenAuthStarted() ? 1 : 0, AuthenticationHandler.getProtocolOf(owner).isSuccessful());
		}
	}

	@Override
	public void onStep(int stepId) {
		// The password was refused
		AuthenticationHandler.getSessionOf(owner).onLoginFailed(stepId);
	}

	@Override
	public void onWarning(int errorCode) {
		// The server needs SSL: the session takes the need-SSL path
		AuthenticationHandler.getSessionOf(owner).resumeTimeout(errorCode, AuthenticationHandler.getHostOf(owner).getTimeoutMonitor());
	}

	@Override
	public void onFailure(int errorCode, String errorMessage) {
		recordAuthCompleted();
		resetState();
		AuthenticationHandler.getSessionOf(owner).reportError(errorCode, errorMessage);
	}

    private void runInBackground(int requestId) {
        try {
            UiDispatcher.runOn(UiDispatcher.getActiveWindow2(), () -> startAuthentication(requestId));
        } catch (Exception e1) {
            AuthenticationHandler.getLogger().catching(e1);
        }
    }

    private void startAuthentication(int requestId) {
        // Use the previously saved token
        AuthToken savedToken = AuthSettings.loadAuthToken(AuthenticationHandler.getLoginSettingsOf(owner).getUserSettings());
        AuthDialogConfig authRequest = new AuthDialogConfig()
                .setAllowCancel(ReadOnlyMode.canStartReadOnly(AuthenticationHandler.getSessionOf(owner)))
                .setRememberUser(false)
                .setOptions(AuthenticationHandler.getProtocolOf(owner).getAllowedTypes())
                .setSelectedOption(savedToken)
                // prefill the saved token
                .withModal(false);
        SelectAccountDialog dialog = SelectAccountDialog.create(UiDispatcher.getActiveWindow2(), authRequest);
        // An async dialog's result is awaited off the event thread, then handled back on it.
        if (dialog.isLoginMode()) {
            CompletableFuture.runAsync(() -> completeAsync(dialog, requestId));
        } else {
            handleResult(dialog.buildResult(), requestId, dialog.getSelectedAccount());
        }
    }

    private void completeAsync(SelectAccountDialog dialog, int requestId) {
        dialog.awaitResult().whenComplete((result, err) -> {
            onAsyncComplete(dialog, requestId, result, err);
        });
    }

    private void onAsyncComplete(SelectAccountDialog dialog, int requestId, LoginOptions result, Throwable err) {
        // The result and error passed in are unused; the outcome is read again from the dialog.
        SwingUtilities.invokeLater(() -> finishAuthentication(dialog, requestId));
    }

    private void finishAuthentication(SelectAccountDialog dialog, int requestId) {
        handleResult(dialog.buildResult(), requestId, dialog.getSelectedAccount());
    }
	
}
