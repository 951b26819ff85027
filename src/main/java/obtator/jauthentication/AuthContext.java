/*
 * Gives authentication code one place to reach the connection, login record and timeout monitor,
 * send raw bytes, report completion, clear credentials and query login, read-only, recovery and
 * second-factor state.
 */
package obtator.jauthentication;

import java.io.IOException;

import obtator.jclient.login.LoginRecord;

public interface AuthContext {

	AuthSession getConnection();

	boolean isReadOnly();
	
	LoginRecord getLoginResult();
	
	void sendMessage( byte[] bytes ) throws IOException;
	
	void onAuthenticationCompleted();
	
	void clearCredentials();

	boolean isSecondFactorRequired();
	
	AuthCompletion getTimeoutMonitor();

	TokenType getTokenType();

	boolean isRecoveryMode();
	
	boolean isLoginCompleted();


	boolean isLoggedIn();

	void logout();

}
