package obtator.jclient.readonly;

/**
 * A connection a read-only session can be bound to (the login window's connection).
 */
public interface ReadonlyConnectionOwner {
    /**
     * Whether this connection serves a read-only session.
     */
    boolean isReadonlyConnection();
}
