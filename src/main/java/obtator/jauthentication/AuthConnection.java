/*
 * Wraps an existing connection and takes over its incoming data during authentication. It shares
 * the wrapped connection's channel, name and reader. While active and not paused, it cuts complete
 * frames from the reader and hands them to an AuthFrameProcessor, together with a callback adapter
 * built around this object; otherwise it calls the wrapped connection's processIncoming. The
 * package-level static accessors let other package code record the state, the client and server
 * crypt contexts and the active flag on an instance.
 */
package obtator.jauthentication;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jauthentication.crypt.CryptContext;
import obtator.jauthentication.crypt.CryptFactory;
import obtator.jauthentication.crypt.CryptSettings;
import obtator.jconnection.BaseConnection;
import obtator.jconnection.MessageReader;

public class AuthConnection extends BaseConnection {
    private final BaseConnection delegate; // wrapped connection
    private final AuthFrameProcessor messageProcessor;
    private final AuthObserverRegistry handler;
    private boolean enabled = true;
    private boolean active = true;
    private boolean paused;
    private CryptContext clientKey;
    private CryptContext serverKey;
    private final CryptSettings cipher;
    private final static Logger LOG = LogManager.getLogger(AuthConnection.class);
    /**
     * Stays -1 until setState stores a value; volatile, so a value stored by one thread is seen by
     * getState on another.
     */
    private volatile int state = -1;

    public CryptContext getClientKey() {
        return clientKey;
    }

    public CryptContext getServerKey() {
        return serverKey;
    }

    public CryptSettings getCipher() {
        return cipher;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public BaseConnection getConnection() {
        return delegate;
    }

    public int getState() {
        return state;
    }

    /**
     *
     * @param connection
     * @param messageHandler
     * @param onConnect
     * @param onTimeout
     * @param onAuthResponseTimeout
     * @param newFooterMode
     * @param parent
     */
    public AuthConnection(BaseConnection connection,
                          MessageReader messageHandler,
                          Runnable onConnect,
                          Runnable onTimeout,
                          Runnable onAuthResponseTimeout,
                          boolean newFooterMode,
                          ThreadGroup parent) {
        // The reader passed on is the wrapped connection's own, so both objects read from one
        // buffer; only the message handler is new.
        super(connection.getChannel(), connection.getName(), messageHandler, connection.getReader(), parent);
        this.delegate = connection;
        messageProcessor = new AuthFrameProcessor(newFooterMode);
        cipher = CryptFactory.createCheckedSession(getChannel(), true);
        handler = new AuthCallbackAdapter(this, onConnect, onTimeout, onAuthResponseTimeout);
    }


    /**
     * Sets both flags, unlike the static setActive, which changes only active and leaves enabled
     * as it was.
     */
    public void setActive(boolean enable) {
        active = enable;
        enabled = enable;
    }

    @Override
    public void processIncoming() {
        if (active && !paused) {
            MessageReader reader = getReader();
            if (reader.available() >= AuthEventLogger.MIN_LENGTH) {
                final byte[] messageBuffer = reader.readAll();
                // Length of the frame at the head of the buffer. For example, with size 40 and 25
                // bytes available, nothing is processed or consumed and the next call tries again.
                // With 60 available, one 40-byte frame is processed and 40 bytes are consumed,
                // leaving 20 for a later call.
                final int size = messageProcessor.computeLength(messageBuffer);
                if (reader.available() >= size) {
                    messageProcessor.process(messageBuffer, size, true, handler);
                    reader.consume(size);
                }

            }
        } else {
            // pass through to the wrapped connection
            delegate.processIncoming();
        }
    }

    static Logger getLogger() {
        return LOG;
    }

    static int setState(AuthConnection x, int state) {
        return x.state = state;
    }
    static CryptSettings getCipher(AuthConnection x) {
        return x.cipher;
    }
    static CryptContext setClientKey(AuthConnection x, CryptContext y) {
        return x.clientKey = y;
    }
    static CryptContext setServerKey(AuthConnection x, CryptContext y) {
        return x.serverKey = y;
    }
    static CryptContext getClientKey(AuthConnection x) {
        return x.clientKey;
    }
    static CryptContext getServerKey(AuthConnection x) {
        return x.serverKey;
    }
    static boolean setActive(AuthConnection x, boolean y) {
        return x.active = y;
    }
}
