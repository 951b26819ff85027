package obtator.jconnection;

import java.util.Arrays;

/**
 * The receive buffer of a connection. The listener thread appends what it reads with onData and
 * the registered connection then takes whole messages from the front with readAll/consume.
 */
public class MessageReader {
    /**
     * 1 MiB is the pending-bytes ceiling the listener checks. It does not cap this buffer's size.
     */
    private static final int LIMIT = 1024 * 1024;

    private final String name;
    /**
     * Starts at 4 KiB. On overflow it doubles, or grows to fit if that is more.
     */
    private byte[] data = new byte[4096];
    private int length;
    /** Bytes the stream still had pending at the last read, as the listener reports them. */
    private volatile int position;
    private volatile boolean waiting;
    private BaseConnection consumer;

    public MessageReader(String name) {
        this.name = name;
    }

    /** The connection whose processIncoming runs after each append. */
    void setConsumer(BaseConnection consumer) {
        this.consumer = consumer;
    }

    /** The listener reads only while fewer bytes than this are pending on the stream. */
    public int getLimit() {
        return LIMIT;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    /** Appends read bytes (none when read is negative) and lets the consumer take its messages. */
    public void onData(byte[] buffer, int read, int sizeHint) {
        // A read of 0 or less appends nothing but still lets the consumer run on what is already
        // buffered.
        if (read > 0) {
            append(buffer, read);
        }
        // Read once, so the value that was checked is the one that gets called.
        BaseConnection target = consumer;
        if (target != null) {
            // This runs on the appending thread, outside this reader's lock. The consumer takes
            // the lock itself through readAll and consume.
            target.processIncoming();
        }
    }

    private synchronized void append(byte[] buffer, int count) {
        if (length + count > data.length) {
            // Example: 4096 bytes with 4000 buffered and 200 new grows to 8192. An empty 4096-byte
            // buffer receiving 10000 bytes grows to 10000.
            data = Arrays.copyOf(data, Math.max(data.length * 2, length + count));
        }
        System.arraycopy(buffer, 0, data, length, count);
        length += count;
    }

    public synchronized int available() {
        return length;
    }

    /** A copy of all unconsumed bytes; they stay in the buffer until consume. */
    public synchronized byte[] readAll() {
        return Arrays.copyOf(data, length);
    }

    public synchronized void consume(int count) {
        int n = Math.min(count, length);
        // The rest is shifted to the front. A count larger than length empties the buffer.
        System.arraycopy(data, n, data, 0, length - n);
        length -= n;
    }

    /** Hands the bytes buffered here (transfer-join data) over to another reader. */
    public void attachTo(MessageReader other) {
        byte[] joined;
        // Copying and clearing happen under one lock, so no append lands in between. The other
        // reader's lock is taken only afterwards, never together with this one.
        synchronized (this) {
            joined = readAll();
            length = 0;
        }
        other.append(joined, joined.length);
    }

    public String describe() {
        // available() takes the lock; position and waiting are read without it.
        return name + "[buffered=" + available() + ",pending=" + position + (waiting ? ",waiting" : "") + "]";
    }
}
