package obtator.jclient;

/**
 * Marks the package-level constructors that stand in for private ones of the language selector's
 * helpers; it is never instantiated.
 */
final class AccessToken {
    /**
     * No instance can be created outside this class.
     */
    private AccessToken() {
    }
}
