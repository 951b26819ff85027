/*
 * Inert AbstractKeyProvider: every callback and setter discards its arguments, and every query
 * answers false, null or a neutral constant, so the object reports a disconnected, logged-out,
 * unauthorised session with no user, server or locale. Its only state is one
 * ReadOnlyLaunchController made at construction and returned by both read-only accessors.
 * Instances come only through the package constructor that takes a ShowComponentTask, whose
 * argument is ignored.
 */
package obtator.trader.common.url;

import java.util.Date;
import java.util.Locale;

import obtator.iserver.IsvSessionToken;
import obtator.jauthentication.AbstractKeyProvider;
import obtator.jauthentication.AuthCompletion;
import obtator.jauthentication.AuthIconProvider;
import obtator.jauthentication.AuthOption;
import obtator.jauthentication.AuthStateListener;
import obtator.jauthentication.AuthSubState;
import obtator.jauthentication.crypt.CipherStatus;
import obtator.jauthentication.crypt.CryptSettings;
import obtator.jclient.BeeUser;
import obtator.jclient.login.LoginRecord;
import obtator.jclient.readonly.ReadOnlyLaunchController;
import obtator.jclient.readonly.ReadonlyController;

class MiscUrlRequestorConnection extends AbstractKeyProvider {

   /**
    * Shared by getReadOnlyClient and getReadonlyController, so state changed through either one is
    * seen through the other.
    */
   private final ReadOnlyLaunchController readonlyInfo;

   private MiscUrlRequestorConnection() {
      this.readonlyInfo = new ReadOnlyLaunchController();
   }

   @Override
   public void reset() {
   }

   @Override
   public void onStateChanged(int state) {
   }

   @Override
   public void setLoginClient(LoginRecord record) {
   }

   @Override
   public void reportError(int state, String message) {
   }

   @Override
   public void showDialog(int stateCode, AuthSubState subStateCode) {
   }

   @Override
   public void showDialogWithIcon(int stateCode, AuthSubState subStateCode, AuthIconProvider icon) {
   }

   @Override
   public void reportErrorCode(int state, String message, int code) {
   }

   @Override
   public void onWarning(int state) {
   }

   @Override
   public void onDisconnect(int state) {
   }

   @Override
   public void onLoginFailed(int state) {
   }

   @Override
   public void close() {
   }

   @Override
   public void cancel() {
   }

   @Override
   public void onRetry(int type) {
   }

   @Override
   public void onSuccess(int type) {
   }

   @Override
   public void onProgress(int type) {
   }

   @Override
   public void onTimeoutEvent(int count) {
   }

   @Override
   public void setListener(AuthStateListener listener) {
   }

   /**
    * Neither listener is called back, so a caller waiting on the AuthCompletion gets no completion
    * from here.
    */
   @Override
   public void startSession(int confirmType, AuthStateListener listener, String title, Date date, AuthCompletion iauthlistener, boolean forceRelogin) {
   }

   @Override
   public void startTimeout(int confirmType, AuthCompletion listener) {
   }

   @Override
   public void stopTimeout(int stateCode, AuthCompletion runnable) {
   }

   /**
    * The runnable is not run and the listener is not notified, so no work passed to this method is
    * carried out.
    */
   @Override
   public void runWithTimeout(Runnable runnable, AuthCompletion listener) {
   }

   @Override
   public void resumeTimeout(int confirmType, AuthCompletion listener) {
   }

   /**
    * Callers must handle null from this and the other object-returning queries, such as
    * getServerName, getLocale and createCipher.
    */
   @Override
   public BeeUser getClientConfig() {
      return null;
   }

   /**
    * With isLoggedIn, isAuthorized and isSecure also returning false, callers see a session that
    * never connects.
    */
   @Override
   public boolean isConnected() {
      return false;
   }

   @Override
   public boolean isPaperTrading() {
      return false;
   }

   @Override
   public boolean isDemo() {
      return false;
   }

   @Override
   public boolean isLive() {
      return false;
   }

   @Override
   public void onProgressStep(int state) {}

   @Override
   public boolean isRetryAllowed() {
      return false;
   }

   @Override
   public boolean isSecure() {
      return false;
   }

   /**
    * NONE here and UNKNOWN from getCipherStatus give a non-null answer where an enum is expected.
    */
   @Override
   public AuthOption getAuthOption() {
      return AuthOption.NONE;
   }

   /**
    * The only non-null string this class returns.
    */
   @Override
   public String getName() {
      return "Misc Url requestor connection";
   }

   @Override
   public String getServerName() {
      return null;
   }

   @Override
   public IsvSessionToken getServerInfo2() {
      return null;
   }

   @Override
   public boolean isUsingToken() {
      return false;
   }

   @Override
   public boolean isLocked() {
      return false;
   }

   @Override
   public boolean isLoggedIn() {
      return false;
   }

   @Override
   public ReadOnlyLaunchController getReadOnlyClient() {
      return this.readonlyInfo;
   }

   @Override
   public String getLoginMessage() {
      return null;
   }

   /**
    * A null Boolean rather than false: unboxing it into a boolean throws NullPointerException.
    */
   @Override
   public Boolean getSavedPassword() {
      return null;
   }

   @Override
   public Locale getLocale() {
      return null;
   }

   @Override
   public boolean isBlocked() {
      return false;
   }

   @Override
   public void setEnabled(boolean offline) {
   }

   @Override
   public void showMessage(int type, String msg) {
   }

   @Override
   public boolean isEncrypted() {
      return false;
   }

   @Override
   public CryptSettings createCipher(int cipherType, boolean local) {
      return null;
   }

   @Override
   public CipherStatus getCipherStatus() {
      return CipherStatus.UNKNOWN;
   }

   @Override
   public void setServer(String host) {
   }

   /**
    * The flag is dropped, so isEncrypted stays false after any call.
    */
   @Override
   public void setEncrypted(boolean busy) {
   }

   @Override
   public String getPasswordText() {
      return null;
   }

   @Override
   public void setHostName(String token) {
   }

   @Override
   public void complete() {
   }

   @Override
   public boolean isAuthorized() {
      return false;
   }

   @Override
   public String getVersion() {
      return null;
   }

   @Override
   public String getHostLabel() {
      return null;
   }

   @Override
   public String getClientName() {
      return null;
   }

   /**
    * The password is discarded, and getPasswordText still returns null afterwards.
    */
   @Override
   public void setPassword(String password) {
   }

   @Override
   public void notifyAuthMessage() {
   }

   @Override
   public ReadonlyController getReadonlyController() {
      return this.readonlyInfo;
   }

   // Package-level entry to the private constructor.
   MiscUrlRequestorConnection(ShowComponentTask tag) {
      // The ShowComponentTask argument only selects this constructor; nothing from it is stored.
      this();
   }
}
