package obtator.jclient;

/**
 * The client's profile message as the login context keeps it.
 */
public class ClientMessage {
    /** The profile of a context that has none of its own. */
    public static final ClientMessage DEFAULT = new ClientMessage();
}
