/*
 * Runs one mobile-token or challenge login step and turns the user's answer into a callback on
 * AuthCallback. run() only schedules the work: it passes an AuthTaskRunner to UiDispatcher for the
 * active window, and that runner calls back into runAuthentication. runAuthentication builds an
 * AuthDialogConfig and then takes one of three paths: an SMS MobileTokenDialog, a non-blocking
 * LoginTask inside an AuthWindow, or a blocking auth dialog anywhere else. Every path ends in
 * handleResponse. The asynchronous paths first move the result back to the Swing thread with
 * invokeLater. handleResponse then either completes, switches to read-only login, retries, or
 * sends the entered value back under the same requestId.
 */
package obtator.jauthentication;

import obtator.jsetting.SettingsStore;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import obtator.autoupdate.InstallerType;
import obtator.jclient.AuthWindow;
import obtator.jclient.ClientMessage;
import obtator.jclient.readonly.ReadOnlyMode;
import obtator.ji18n.Messages;
import obtator.jutils.AppLog;
import obtator.jutils.LoginTask;
import obtator.jutils.StringUtils;
import obtator.trader.common.url.MiscUrls;

class MobileTokenTask implements Runnable {

   private final AuthClientProvider state;

   private final AuthenticationProtocol credentials;

   private final int requestId;

   private final AuthCallback responder;

   private final AuthCompletion progressView;

   final SubTypeTokenRequest context;

   public MobileTokenTask( SubTypeTokenRequest context, int requestId, AuthenticationProtocol credentials, AuthCallback responder,
         AuthCompletion progressView, AuthClientProvider state ) {
      this.context = context;
      this.requestId = requestId;
      this.credentials = credentials;
      this.responder = responder;
      this.progressView = progressView;
      this.state = state;
   }

   public void run() {
      try {
         // Authentication never runs on the calling thread; it is handed to the dispatcher with
         // the active window, and a failure to schedule it is logged, not thrown.
         UiDispatcher.runOn(UiDispatcher.getActiveWindow2(), new AuthTaskRunner(this));
      } catch (Exception ex) {
         AppLog.logThrowable(ex);
      }
   }

   private boolean isReadOnly() {
      return ReadOnlyMode.canStartReadOnly(state);
   }

   private void runAuthentication() {
      try {
         // a six character challenge (spaces ignored) asks for a code
         final boolean hasToken = StringUtils.isNotEmpty(SubTypeTokenRequest.getToken(context)) &&
               SubTypeTokenRequest.getToken(context).replaceAll(" ", "").length() == 6;
         // Subtype 2 asks for input whatever the challenge is, and it also stores an
         // AUTH_CHALLENGE client message.
         final boolean isSubType2 = credentials.getSubType() == 2;
         final boolean needsInput = hasToken || isSubType2;
         final String title = Messages.get("Challenge") + ": " + SubTypeTokenRequest.getToken(context);
         if (isSubType2) {
            SettingsStore.saveClientMessage(ClientMessage.AUTH_CHALLENGE);
         }

         // For this login type and subtype pair, the header is hidden and timeout, attempts and
         // retries are each set to 4.
         final boolean isRequired = AuthToken.FACTOR_5_SUBTYPE_2_ALPHA.matches(credentials.getLoginType(),
               credentials.getSubType());

         // Cancel is offered only when a read-only start is possible for the current state.
         final AuthDialogConfig config = new AuthDialogConfig().setAllowCancel(isReadOnly())
               .setShowLogo(credentials.hasNonDefaultTypes())
               .setOptions(credentials.getAllowedTypes())
               .setShowHeader(!InstallerType.getInstance().isInstall4jWhiteLabeled() && !isRequired);

         if (isRequired) {
            config.setTimeout(4);
            config.setAttempts(4);
            config.setRetries(4);
         }
         final Window window = UiDispatcher.getActiveWindow2();

         // SMS path: the challenge becomes the subtitle. In login mode the result is awaited off
         // the Swing thread; otherwise it is built and handled at once. The return skips both
         // later paths.
         if (SubTypeTokenRequest.isSmsEnabled(context) && needsInput) {
            config.setSubtitle(SubTypeTokenRequest.getToken(context));
            final MobileTokenDialog dialog = MobileTokenDialog.create(window, config);
            if (dialog.isLoginMode()) {
               CompletableFuture.runAsync(() -> observeResult(dialog));
            } else {
               handleResponse(dialog.buildResult());
            }
            return;
         }

         // Inside an AuthWindow the dialog does not block: the task starts on a pool thread, is
         // closed whether or not it failed, and its result is then handled on the Swing thread.
         // Errors left over go to reportException.
         if ((window instanceof AuthWindow)) {
            final LoginTask loginTask = UiDispatcher.showDialogNonBlocking(window, title, MiscUrls.GOLD_HELP,
                  needsInput, config.isShowAds(), config);

            CompletableFuture.runAsync(() -> startTask(loginTask)).whenComplete((result, error)
                  -> closeTask(loginTask, result, error)).whenComplete(
                        (result, error) -> onTaskDone(loginTask, result, error))
                             .whenComplete(AppLog::reportException);
         } else {
            // Any other window gets a blocking dialog, and its answer is handled right away on
            // this thread.
            final LoginOptions response = UiDispatcher.showAuthDialog(window, title, MiscUrls.GOLD_HELP,
                  needsInput, needsInput, config);

            handleResponse(response);
         }
      } catch (Exception ex) {
         AppLog.logThrowable(ex);
      }
   }

   public void handleResponse(LoginOptions response) {
      // A null or required response ends the flow. onComplete fires unless the response is
      // non-null and hidden.
      if (response == null || response.isRequired()) {
         if (response == null || !response.isHidden()) {
            responder.onComplete();
         }
         return;
      }
      // The read-only choice hands off to ReadOnlyMode with the same request id and callbacks.
      if (response.isReadOnly()) {
         ReadOnlyMode.performReadOnlyLogin(state, credentials, responder, progressView, requestId);
         return;
      }
      // Forced: progress resumes and the responder is asked to retry this same request.
      if (response.isForced()) {
         progressView.resume();
         responder.onRetry(requestId);
         return;
      }

      // Any other response sends its name back in a SubTypeTokenRequest built with 3. Null becomes
      // an empty string, and the value is kept out of the log.
      String result = response.getName();
      AppLog.logInfo("Response: ***");

      if (result == null) {
         result = "";
      }
      SubTypeTokenRequest req2 = new SubTypeTokenRequest(3);
      req2.setResult(result);
      progressView.resume();
      responder.onAuthRequest(requestId, req2);
   }

   private void onTaskDone(LoginTask task, Void ignored, Throwable error) {
      // The error is ignored; the task's result is read on the Swing thread either way.
      SwingUtilities.invokeLater(() -> showResult(task));
   }

   private void showResult(LoginTask task) {
      handleResponse(task.getResult());
   }

   private static void closeTask(LoginTask task, Void ignored, Throwable error) {
      task.close();
   }

   private static void startTask(LoginTask task) {
      task.start();
   }

   private void observeResult(MobileTokenDialog dialog) {
      // awaitResult completes off the Swing thread; the response is handed back to Swing, and
      // exceptions from this chain go to reportException.
      dialog.awaitResult().whenComplete(this::onResponseError).whenComplete(AppLog::reportException);
   }

   private void onResponseError(LoginOptions response, Throwable error) {
      // The error argument is ignored; the response, possibly null, is handled on the Swing
      // thread.
      SwingUtilities.invokeLater(() -> processResponse(response));
   }

   private void processResponse(LoginOptions response) {
      handleResponse(response);
   }

   /**
    * Static entry point that gives AuthTaskRunner access to the private runAuthentication.
    */
   static void authenticate(MobileTokenTask task) {
      task.runAuthentication();
   }

}
