/*
 * Progress hooks for a session: start, numbered steps with server info, finish, and the session
 * token from the server.
 */
package obtator.jauthentication;

import obtator.iserver.IsvSessionToken;

public interface AuthStateListener {
	
	public void onStart();
	public void onStep(ServerInfo info, int progressStep);
	public void onFinish();
	public void onServerInfo(IsvSessionToken serverInfo);
}
