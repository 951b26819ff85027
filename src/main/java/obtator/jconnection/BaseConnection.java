package obtator.jconnection;

/**
 * A connection on a channel that takes its incoming bytes from a MessageReader. Each append to
 * the input reader runs processIncoming on the listener thread.
 */
public abstract class BaseConnection {
    private final int channel;
    private final String name;
    private final MessageReader reader;

    /**
     * Appends to input drive processIncoming, and getReader returns reader. SessionConnection
     * passes the same reader for both. group is not kept.
     */
    protected BaseConnection(int channel, String name, MessageReader input, MessageReader reader, ThreadGroup group) {
        this.channel = channel;
        this.name = name;
        this.reader = reader;
        // From here on, data appended to input runs processIncoming on this object.
        input.setConsumer(this);
    }

    public int getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public MessageReader getReader() {
        return reader;
    }

    /** Takes the complete messages now in the reader. */
    public abstract void processIncoming();
}
