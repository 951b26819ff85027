package obtator.jclient;

/**
 * The client's profile message as the login context keeps it: a name, flags such as HIDDEN, how
 * often it was prepared for showing and when it was last brought up to date. Settings store it in
 * its toString form.
 */
public class ClientMessage {
    /** Flag: the user has hidden the message. */
    public static final int HIDDEN = 1;

    /** The profile of a context that has none of its own. */
    public static final ClientMessage DEFAULT = new ClientMessage();

    /** Sent when the server asks for a second-factor challenge. */
    public static final ClientMessage AUTH_CHALLENGE = new ClientMessage("AuthChallenge");

    private final String name;
    /**
     * Bits are only ever added with setFlag; nothing here clears them.
     */
    private int flags;
    private int preparedCount;
    /**
     * Milliseconds since the epoch, or 0 until refresh or prepare is first called.
     */
    private long updated;

    public ClientMessage() {
        this("");
    }

    public ClientMessage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setFlag(int flag) {
        // OR-ing makes setting the same flag twice harmless.
        flags |= flag;
    }

    /** Stamps the message as current. */
    public void refresh() {
        updated = System.currentTimeMillis();
    }

    /** Counts one more showing of the message and stamps it as current. */
    public void prepare() {
        preparedCount++;
        refresh();
    }

    @Override
    public String toString() {
        // Example: "AuthChallenge" hidden and prepared twice prints "AuthChallenge;1;2;" followed
        // by the millisecond stamp.
        return name + ";" + flags + ";" + preparedCount + ";" + updated;
    }
}
