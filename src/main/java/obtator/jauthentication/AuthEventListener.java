/*
 * Questions and notifications the login flow exchanges with its host: account kind (live, demo,
 * paper, read-only), token type and whether a token is needed, server info, auth option, saved
 * password and locale, plus connection, message, error, login and data-check callbacks.
 */
package obtator.jauthentication;

import java.util.Locale;
import obtator.jclient.login.LoginRecord;

public interface AuthEventListener {

   boolean isLiveAccount();

   boolean isDemoAccount();

   TokenType getTokenType();

   ServerInfo getServerInfo();

   boolean isTokenRequired();

   void onConnected();

   void onMessage(int code, String message);

   boolean verifyData(int id, byte[] data);

   void onError(int code, String message, int value);

   void onLogin(LoginRecord userName);

   AuthOption getAuthOption();

   boolean isSoftToken();

   boolean isReadOnly();

   boolean isPaperAccount();

   String getPasswordValue();

	Boolean getSavedLogin();

	Locale getLocale();

}
