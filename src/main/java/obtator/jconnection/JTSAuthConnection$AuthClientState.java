package obtator.jconnection;

/**
 * Where the authentication of a ProxyAuthConnection stands: started (INIT), exchanging
 * (AUTH), or finished or not begun (DONE).
 */
enum JTSAuthConnection$AuthClientState {
    INIT,
    AUTH,
    /**
     * DONE covers both states: the authentication finished, or it never started.
     */
    DONE
}
