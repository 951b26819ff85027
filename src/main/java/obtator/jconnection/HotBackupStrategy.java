package obtator.jconnection;

/**
 * Whether failed connects move on to the hot backup endpoints of the server.
 */
public enum HotBackupStrategy {
    ON,
    OFF;

    /**
     * True only for ON.
     */
    public boolean on() {
        return this == ON;
    }
}
