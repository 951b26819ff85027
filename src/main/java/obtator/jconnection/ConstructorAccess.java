package obtator.jconnection;

/**
 * Marks the package-level ProxyAuthConnection constructors SessionConnection calls.
 */
final class ConstructorAccess {
    /**
     * No instances are ever made; only the type itself is used.
     */
    private ConstructorAccess() {
    }
}
