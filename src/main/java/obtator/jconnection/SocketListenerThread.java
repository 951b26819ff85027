/*
 * Per-session listener that pulls bytes off a connection's socket and feeds them to the
 * connection's MessageReader until end of stream, an error or a stop. Before reading, it caps the
 * buffer size, may hand transfer-join data from a subclass-created reader to the session reader,
 * and then marks itself ready. Each pass reads no further than the reader's limit and pauses while
 * that limit is reached. A peer close ends the session, and read errors become broken-socket
 * disconnect notices.
 */
package obtator.jconnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.iserver.ServerBridgeProvider;
import obtator.jutils.StringUtils;
import obtator.jutils.NamedThread;

public class SocketListenerThread extends NamedThread {

    private static final Logger LOG = LogManager.getLogger(SocketListenerThread.class);

    /**
     * Upper bound on the read buffer; a larger connection buffer size is capped to this value in
     * run.
     */
    private static final int MAX_BUFFER_SIZE = 64 * 1024;
    private static final int PAUSE_MILLIS = 500;

    private static final BufferSizer DEFAULT_BUFFER_SIZER = new FixedBufferSizer();

    // Fields

    private final int sessionId;
    private final Connection connection;

    /** The socket this thread reads, which a stop closes; a later connection's socket is not its own. */
    private final Socket socket;
    private final InputStream inputStream;
    private final MessageReader reader;

    private final BufferSizer bufferSizer;
    /**
     * Set once a stop is requested, so interrupt() can tell a planned stop from an unexpected one.
     */
    private volatile boolean interruptRequested;
    private volatile boolean ready;

    // Accessing

    public int getSessionId() {
        return sessionId;
    }

    public String getDescription() {
        return reader.describe();
    }

    public boolean isReady() {
        return ready;
    }

    // + Creating --------------------------------------------------------------

    public SocketListenerThread(int sessionId, String appName, Connection connection) throws IOException {
        this(sessionId, appName, connection, false);
    }

    public SocketListenerThread(int sessionId, String appName, Connection connection,
                                boolean repl) throws IOException {
        super(appName + "ListenerS" + sessionId);

        this.sessionId = sessionId;
        this.connection = connection;

        reader = connection.getReader();
        socket = connection.getSocket();
        inputStream = socket.getInputStream();

        bufferSizer = repl ? new AdaptiveBufferSizer() : DEFAULT_BUFFER_SIZER;
    }

    // Accessing ---------------------------------------------------------------

    public Connection getConnection() {
        return connection;
    }

    // + Operations ------------------------------------------------------------

    @Override
    public void interrupt() {
        // Warns only when no stop was requested and the server bridge is not shutting down.
        if (!interruptRequested && !ServerBridgeProvider.getInstance().isShuttingDown()) {
            LOG.warn("Unexpected Interrupted: {}", sessionId);
        }

        stop(true);
    }

    public final void stop(boolean closeSocket) {
        try {
            if (closeSocket) {
                // Closing the socket makes a read blocked in run fail, because interrupting a
                // thread does not by itself unblock a socket read.
                socket.close();
            }
        } catch (IOException ex) {
            LOG.catching(ex);
        }

        interruptRequested = true;
        // Calls the superclass interrupt rather than this class's override, which would recurse
        // back into stop.
        super.interrupt();
    }

    protected MessageReader createReader() {
        // Subclasses may return a reader that holds transfer-join data; this null skips the
        // hand-off in run.
        return null;
    }

    @Override
    public void run() {
        try {
            LOG.info("Starting listener thread [sessionID={}]...", sessionId);

            // Tune buffer size.
            int bufferSize = connection.getBufferSize();
            LOG.info("Initial listener buffer size is {}.", bufferSize);
            // For example, a size of 131072 becomes 65536. A size of 0 means the connection is
            // closed, and run returns before ready is ever set.
            if (bufferSize > MAX_BUFFER_SIZE) {
                LOG.info("Capping listener buffer size at {}.", MAX_BUFFER_SIZE);
                bufferSize = MAX_BUFFER_SIZE;
            }
            if (bufferSize == 0) {
                LOG.error("Connection is already closed. Terminating listener thread [sessionID={}]...", sessionId);
                return;
            }

            // Hand any transfer-join data over to the session reader.
            final MessageReader threadLocalReader = createReader();

            // Only a reader that has already collected bytes (position above zero) is attached,
            // and pending connection data is flushed first.
            if (!isInterrupted() && (threadLocalReader != null)) {
                int joinedDataSize = threadLocalReader.getPosition();
                if (joinedDataSize > 0) {
                    LOG.info("Received transfer-join data: {}", threadLocalReader.getPosition());
                    if (reader != null) {
                        connection.flushPending();
                        threadLocalReader.attachTo(reader);
                    }
                }
            }

            LOG.info("Listener thread [sessionID={}] is ready to process messages.", sessionId);
            ready = true;

            final byte[] buffer = new byte[bufferSize];
            while (!isInterrupted()) {
                int limit = reader.getLimit();
                int read = 0;

                try {
                    while (true) {
                        reader.setWaiting(false);

                        int available = inputStream.available();
                        bufferSizer.append(available);

                        // Reads only while there is room below the limit: with a 65536-byte
                        // buffer, limit 1000 and position 200, at most 800 bytes are read.
                        if ((limit - reader.getPosition()) > 0) {
                            // Write message to buffer.
                            read = inputStream.read(buffer, 0, Math.min(buffer.length, limit - reader.getPosition()));

                            try {
                                bufferSizer.trimTo(read);
                                // After a read, the position is set from what the stream still
                                // reports as available; if that query fails, the position falls
                                // back to 0 instead of ending the loop.
                                reader.setPosition(inputStream.available());
                            } catch (IOException ex) {
                                reader.setPosition(0);
                            }
                            break;
                        }

                        // Limit reached: pause before checking again.
                        reader.setPosition(available);

                        reader.setWaiting(true);
                        Thread.sleep(PAUSE_MILLIS);
                        reader.setWaiting(false);
                    }

                    // A negative count means end of stream, so the peer closed the socket; the
                    // session is closed and the sizer cleared without a disconnect notice.
                    if (read < 0) {
                        LOG.info("Socket for connection {} was closed by peer.", connection.getEndpoint());
                        connection.closeSession(sessionId);
                        bufferSizer.clear();
                        break;
                    }
                } catch (InterruptedIOException | InterruptedException ex) {
                    LOG.catching(ex);
                    break;
                } catch (SSLException ex) {
                    // SSLException and InterruptedIOException must be caught before IOException,
                    // which they extend. A certificate cause found by findCause is logged by its
                    // message alone.
                    CertificateException cex = StringUtils.findCause(ex, CertificateException.class);

                    if (cex != null) {
                        LOG.error("SSL certificate verification problem: {}", cex.getMessage());
                    } else {
                        LOG.error("SSL Error reading from socket {}", connection.getEndpoint());
                        LOG.catching(ex);
                    }
                    connection.fireDisconnect(new DisconnectNotice(sessionId, connection.getConnectionId(),
                            DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, "recv: " + ex.getMessage(), ex));
                    break;
                } catch (IOException ex) {
                    // handleIoError only decides how to log; the disconnect notice is fired in
                    // every case.
                    handleIoError(ex);
                    connection.fireDisconnect(new DisconnectNotice(sessionId, connection.getConnectionId(),
                            DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, "recv: " + ex.getMessage(), ex));
                    break;
                } catch (Exception ex) {
                    LOG.error("Error reading from socket " + connection.getEndpoint(), ex);
                    connection.fireDisconnect(new DisconnectNotice(sessionId, connection.getConnectionId(),
                            DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, "recv: " + ex.getMessage(), ex));
                    break;
                }

                //Send partial pending data, if any.
                if (reader != null) {
                    // Pending connection data is flushed before each batch of new bytes is passed
                    // to the reader, together with the count read and the buffer length.
                    connection.flushPending();
                    reader.onData(buffer, read, buffer.length);
                }
            }
        } catch (Exception ex) {
            boolean isInterrupt = ex instanceof InterruptedException;
            if (!isInterrupt) {
                //Check if cause is InterruptedException too.
                Throwable cause = ex.getCause();
                isInterrupt = (cause != null) && (cause instanceof InterruptedException);
            }

            if (isInterrupt) {
                LOG.catching(ex);
            } else {
                LOG.error("Error", ex);
            }
        }

        // Reached once the loop ends by any path, but not after the early return for a zero buffer
        // size.
        ready = false;
        LOG.info("Listener thread terminating [sessionID={}] [{}]", sessionId,
                reader.describe());
    }

    // + Errors ----------------------------------------------------------------

    protected void handleIoError(IOException ex) {
        // A message equal to "socket closed" (ignoring case) or containing "stream closed" means
        // another thread closed the socket, as stop does, so it is logged only as info.
        if (ex.getLocalizedMessage() != null
                && (ex.getLocalizedMessage().equalsIgnoreCase("socket closed")
                    || ex.getLocalizedMessage().toLowerCase().contains("stream closed"))) {
            LOG.info("Socket or stream for connection {} was closed by another thread.", connection.getEndpoint());
            return;
        }

        final String errMsg = "Error reading from socket "
                                    + connection.getEndpoint() + " - " + ex;

        // A connection reset while shutting down is only logged as info.
        if (ServerBridgeProvider.getInstance().isShuttingDown() && (errMsg.toLowerCase().indexOf("connection reset") != -1)) {
            LOG.info(errMsg);
        } else {
            LOG.error(errMsg);
        }
    }
}
