/*
 * Shows the card challenge for a received AuthMessage and turns the user's answer into the next
 * step of the login. run queues a ChallengeInvoker through UiDispatcher, which calls showChallenge
 * to decode the image and open or refresh the dialog. In login mode the answer is awaited off the
 * event thread and handed back to it with invokeLater; otherwise it is taken at once from
 * buildResult. handleResponse then completes, retries, switches to read-only login, or sends a
 * type 3 AuthMessage with the code.
 */
package obtator.jauthentication;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import obtator.jclient.readonly.ReadOnlyMode;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;

/** Async handler for displaying a card challenge dialog and handling the response */
class ChallengeHandler implements Runnable {
    final AuthMessage message;
    private final int msgId;
    private final AuthCallback sink;
    private final AuthenticationProtocol settings;
    private final AuthCompletion session;
    private final AuthClientProvider context;

    /**
     * Checks read-only mode for the client context.
     */
    private boolean isReadOnly() {
        // The result decides whether the dialog offers cancel.
        return ReadOnlyMode.canStartReadOnly(context);
    }

    public ChallengeHandler(AuthMessage message, int msgId,
                            AuthenticationProtocol settings,
                            AuthCallback sink,
                            AuthCompletion session,
                            AuthClientProvider context) {
        this.message = message;
        this.msgId = msgId;
        this.settings = settings;
        this.sink = sink;
        this.session = session;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            UiDispatcher.runOn(UiDispatcher.getActiveWindow2(), new ChallengeInvoker(this));
        } catch (Exception ex) {
            AppLog.logThrowable(ex);
        }
    }

    private void showChallenge() {
        BufferedImage bannerImage;
        try {
            bannerImage = ImageIO.read(new ByteArrayInputStream(message.getImageBytes()));
            Window window = UiDispatcher.getActiveWindow2();
            // A new dialog is built when none exists or the old one is hidden; a visible one only
            // gets the new image, so a resent challenge doesn't stack windows.
            if (AuthMessage.getDialog(this.message) == null || !AuthMessage.getDialog(this.message).isVisible()) {
                AuthDialogConfig config = new AuthDialogConfig()
                    .setBanner(bannerImage)
                    .setSubtitle(StringUtils.getProductName())
                    .setAllowCancel(isReadOnly())
                    .setShowLogo(this.settings.hasNonDefaultTypes())
                    .setOptions(this.settings.getAllowedTypes());
                AuthMessage.setDialog(this.message, CardChallengeDialog.create(window, config));
            } else { // We are resending the challenge while it is still shown
                AuthMessage.getDialog(this.message).setCardImage(bannerImage);
            }
            if (AuthMessage.getDialog(this.message).isLoginMode()) {
                // Waiting on a pool thread keeps the event thread free while the dialog stays
                // open.
                CompletableFuture.runAsync(this::awaitResponse);
            } else {
                handleResponse(AuthMessage.getDialog(this.message).buildResult());
            }
        } catch (Exception ex) {
            AppLog.logThrowable(ex);
        }
    }

    private void handleResponse(LoginOptions response) {
        // A null answer always ends in onComplete, and a required one does too unless it is
        // hidden; neither path resumes the session.
        if (response == null || response.isRequired()) {
            if (response == null || !response.isHidden()) {
                this.sink.onComplete();
            }
            return;
        }
        if (response.isReadOnly()) {
            ReadOnlyMode.performReadOnlyLogin(this.context, this.settings, this.sink, this.session, this.msgId);
        } else if (response.isVersion2099()) {
            this.sink.onRetry(this.msgId);
        } else {
            String gateway = response.getName();
            AppLog.logInfo("Response: ***");
            if (gateway == null) {
                gateway = "";
            }
            AuthMessage out = new AuthMessage(3);
            out.setSecurityCode(gateway);
            // This resume matches the pause in AuthMessage.process, and it comes before the reply
            // is handed to the sink.
            this.session.resume();
            this.sink.onAuthRequest(this.msgId, out);
        }
    }

    private void awaitResponse() {
        AuthMessage.getDialog(this.message).awaitResult()
                .whenComplete(this::onResponse)
                .whenComplete(AppLog::reportException);
    }

    private void onResponse(LoginOptions response, Throwable throwable) {
        // The throwable is dropped: on failure the response is null, and handleResponse turns that
        // into onComplete.
        SwingUtilities.invokeLater(() -> dispatchResponse(response));
    }

    private void dispatchResponse(LoginOptions response) {
        handleResponse(response);
    }

    /** Shows the challenge of the given handler. */
    static void runChallenge(ChallengeHandler handler) {
        handler.showChallenge();
    }
}
