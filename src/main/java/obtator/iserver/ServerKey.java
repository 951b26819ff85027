package obtator.iserver;

/**
 * Identifies a server session; outside the server there is only the default one.
 */
public enum ServerKey {
    /**
     * This is the only constant, so every session maps to this key.
     */
    DEFAULT
}
