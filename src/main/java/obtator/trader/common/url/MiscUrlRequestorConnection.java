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

/**
 * A key provider with no session behind it. Every callback is a no-op, and every query reports a
 * disconnected, logged-out, insecure state with null details. Only the read-only controller is
 * real.
 */
class MiscUrlRequestorConnection extends AbstractKeyProvider {

   private final ReadOnlyLaunchController readonlyInfo;

   private MiscUrlRequestorConnection() {
      // One controller per instance, always returned by getReadOnlyController, so that getter
      // never yields null.
      this.readonlyInfo = new ReadOnlyLaunchController();
   }

   @Override
   public void onAuthStart() {
   }

   @Override
   public void onAuthState(int state) {
   }

   @Override
   public void onLoginRecord(LoginRecord record) {
   }

   @Override
   public void onAuthMessage(int state, String message) {
   }

   @Override
   public void onSubState(int stateCode, AuthSubState subStateCode) {
   }

   @Override
   public void onSubStateIcon(int stateCode, AuthSubState subStateCode, AuthIconProvider icon) {
   }

   @Override
   public void onAuthMessageCode(int state, String message, int code) {
   }

   @Override
   public void onConnectionState(int state) {
   }

   @Override
   public void onLoginState(int state) {
   }

   @Override
   public void onLogoutState(int state) {
   }

   @Override
   public void onAuthEnd() {
   }

   @Override
   public void onAuthCancel() {
   }

   @Override
   public void onChallenge(int type) {
   }

   @Override
   public void onTokenRequest(int type) {
   }

   @Override
   public void onDeviceRequest(int type) {
   }

   @Override
   public void onRetry(int count) {
   }

   @Override
   public void setAuthStateListener(AuthStateListener listener) {
   }

   @Override
   public void showConfirmation(int confirmType, AuthStateListener listener, String title, Date date, AuthCompletion iauthlistener, boolean forceRelogin) {
   }

   @Override
   public void confirm(int confirmType, AuthCompletion listener) {
   }

   @Override
   public void confirmState(int stateCode, AuthCompletion runnable) {
   }

   @Override
   public void runConfirmed(Runnable runnable, AuthCompletion listener) {
   }

   @Override
   public void confirmWarning(int confirmType, AuthCompletion listener) {
   }

   @Override
   public BeeUser getBeeUser() {
      // Callers must handle a null user, since this connection never has one.
      return null;
   }

   @Override
   public boolean isConnected() {
      return false;
   }

   @Override
   public boolean isPaperAccount() {
      return false;
   }

   @Override
   public boolean isDemo() {
      return false;
   }

   @Override
   public boolean isBrokerLogin() {
      return false;
   }

   @Override
   public void setState(int state) {}

   @Override
   public boolean isRemote() {
      return false;
   }

   @Override
   public boolean isSecure() {
      return false;
   }

   @Override
   public AuthOption getAuthOption() {
      // NONE rather than null, so callers can compare the option without a null check.
      return AuthOption.NONE;
   }

   @Override
   public String getName() {
      // Fixed name that identifies this connection wherever providers are listed or logged.
      return "Misc Url requestor connection";
   }

   @Override
   public String getDescription() {
      return null;
   }

   @Override
   public IsvSessionToken getSessionToken() {
      return null;
   }

   @Override
   public boolean isAutoLogin() {
      return false;
   }

   @Override
   public boolean isRelogin() {
      return false;
   }

   @Override
   public boolean isLoggedIn() {
      return false;
   }

   @Override
   public ReadOnlyLaunchController getReadOnlyController() {
      return this.readonlyInfo;
   }

   @Override
   public String getUserName() {
      return null;
   }

   @Override
   public Boolean getSslFlag() {
      return null;
   }

   @Override
   public Locale getLocale() {
      return null;
   }

   @Override
   public boolean isRestricted() {
      return false;
   }

   @Override
   public void setOffline(boolean offline) {
   }

   @Override
   public void showMessage(int type, String msg) {
   }

   @Override
   public boolean isSimulated() {
      return false;
   }

   @Override
   public CryptSettings createCipher(int cipherType, boolean local) {
      // No cipher is ever created; callers receive null for every type.
      return null;
   }

   @Override
   public CipherStatus getCipherStatus() {
      // UNKNOWN rather than null, matching the absence of any cipher.
      return CipherStatus.UNKNOWN;
   }

   @Override
   public void setHost(String host) {
   }

   @Override
   public void setBusy(boolean busy) {
   }

   @Override
   public String getServerAddress() {
      return null;
   }

   @Override
   public void setToken(String token) {
   }

   @Override
   public void disconnect() {
   }

   @Override
   public boolean isExpired() {
      return false;
   }

   @Override
   public String getAccountId() {
      return null;
   }

   @Override
   public String getSessionId() {
      return null;
   }

   // Package-level entry to the private constructor.
   MiscUrlRequestorConnection(ShowComponentTask tag) {
      this();
   }
}
