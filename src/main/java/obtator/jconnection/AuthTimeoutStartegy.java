package obtator.jconnection;

/**
 * How long the session waits for the authentication to finish before it disconnects.
 */
public enum AuthTimeoutStartegy {
    /** The authentication response timeout of the login. */
    AUTH_TIMEOUT(ConnectionCallback.TIMEOUT_MS);

    /**
     * AUTH_TIMEOUT holds ConnectionCallback.TIMEOUT_MS, which is 30000 ms.
     */
    private final long millis;

    AuthTimeoutStartegy(long millis) {
        this.millis = millis;
    }

    public long getMillis() {
        return millis;
    }
}
