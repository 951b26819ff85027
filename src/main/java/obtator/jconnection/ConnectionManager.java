package obtator.jconnection;

import obtator.jutils.AppLog;

/**
 * Which session the connection is set up for: a restarted session's id and the user's hash.
 */
public final class ConnectionManager {
    private ConnectionManager() {
    }

    public static void configure(String sessionId, String userNameHash) {
        // This only logs. The user part is left out when the hash is null.
        AppLog.logInfo("Connection configured for session " + sessionId + (userNameHash == null ? "" : " user " + userNameHash));
    }
}
