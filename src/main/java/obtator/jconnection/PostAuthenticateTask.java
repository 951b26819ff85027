package obtator.jconnection;

/**
 * Runs once a login completed: the login side is told the session is logged on.
 */
class PostAuthenticateTask implements Runnable {
    private final ProxyAuthConnection connection;
    private final int sessionId;

    PostAuthenticateTask(ProxyAuthConnection connection, int sessionId) {
        this.connection = connection;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        SessionConnection.getLogger().info("Logged on, session " + sessionId);
        // The auth timeout is stopped first, so a logged-on session is not disconnected for lack
        // of an auth response.
        connection.owner.getTimeoutMonitor().deactivate();
        SessionConnection.getLoginListener(connection.owner).onStateChanged(sessionId);
    }
}
