package obtator.trader.common.url;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import obtator.jauthentication.MiscUrlsRequest;
import obtator.jauthentication.NsMessageType;
import obtator.jclient.login.LoginEnvironment;
import obtator.jconnection.BaseConnection;
import obtator.jconnection.Connection;
import obtator.jconnection.ConnectionEndpoint;
import obtator.jconnection.DisconnectNotice;
import obtator.jconnection.DisconnectReason;
import obtator.jconnection.MessageReader;
import obtator.jconnection.SessionConnection;
import obtator.jconnection.SocketListenerThread;
import obtator.jconnection.ssl.SslSocketFactories;
import obtator.jsetting.JtsSettings;
import obtator.jutils.NamedThread;
import obtator.jutils.StringUtils;

/**
 * A short connection to the server that asks for the misc URLs (NS 528) and hands the reply (529)
 * to MiscUrls. It starts connecting on a worker thread when created.
 */
public class MiscUrlsConnection extends BaseConnection implements Connection {
    /**
     * Shared across instances so each connection gets its own id, the first being 1.
     */
    private static final AtomicInteger IDS = new AtomicInteger();
    /**
     * Limits only the socket connect; no read timeout is set here.
     */
    private static final int CONNECT_TIMEOUT_MS = 4000;

    /** Connects even while the login environment is offline. */
    private final boolean forced;
    /**
     * Only its identity matters: release closes the connection just for this exact object.
     */
    private final Object token = new Object();
    private final ConnectionEndpoint target;
    /**
     * Written and read from different threads without a lock, hence volatile.
     */
    private volatile boolean reconnecting;
    private volatile boolean failed;
    /**
     * endpoint, socket, out and listener are read and written under this object's lock.
     */
    private ConnectionEndpoint endpoint;
    private Socket socket;
    private OutputStream out;
    private SocketListenerThread listener;

    public MiscUrlsConnection(boolean forced) {
        this(forced, null);
    }

    /** A connection to the given endpoint instead of the login's. */
    protected MiscUrlsConnection(boolean forced, ConnectionEndpoint target) {
        this(forced, target, new MessageReader("MiscUrlsReader"));
        // The public constructor comes through here too, so every instance starts its own connect
        // task.
        new NamedThread(new MiscUrlsConnectTask(this), "MiscUrlsConnect").start();
    }

    private MiscUrlsConnection(boolean forced, ConnectionEndpoint target, MessageReader reader) {
        super(IDS.incrementAndGet(), "MiscUrls", reader, reader, null);
        this.forced = forced;
        this.target = target;
    }

    /** The endpoint asked first: the given one, the configured peer, else the login's connection. */
    private ConnectionEndpoint getTarget() {
        if (target != null) {
            return target.copy();
        }
        // A configured peer host wins over the login host but keeps the login's port.
        String peer = hostOf(this);
        ConnectionEndpoint login = JtsSettings.getInstance().getEndpoint();
        return StringUtils.isEmpty(peer) ? login.copy() : new ConnectionEndpoint(peer, login.getPort());
    }

    public LoginEnvironment getLoginEnvironment() {
        return JtsSettings.getLoginEnvironment();
    }

    public String getHost() {
        // Reports the first endpoint's host even while reconnecting, when connect() uses the
        // region's host instead.
        return getTarget().getHost();
    }

    /** The server of the selected region, tried when the first endpoint can't be reached. */
    public String getServerUrl() {
        return RegionUrlResolver.getInstance().getRegion().getHost();
    }

    public Object getToken() {
        return token;
    }

    @Override
    public int getConnectionId() {
        // disconnect compares ids with this value, so a notice for another channel is ignored.
        return getChannel();
    }

    /**
     * Synchronized so callers see the fields that connect() set under the lock.
     */
    @Override
    public synchronized ConnectionEndpoint getEndpoint() {
        return endpoint;
    }

    @Override
    public synchronized Socket getSocket() {
        return socket;
    }

    @Override
    public synchronized void flushPending() {
        // After a disconnect out is null and this does nothing; flush errors are only logged,
        // never passed on.
        try {
            if (out != null) {
                out.flush();
            }
        } catch (IOException e) {
            MiscUrls.getLog().catching(e);
        }
    }

    /** Opens the socket and sends the misc URLs request; throws when the server can't be reached. */
    public void connect() throws Exception {
        // Refuses before any socket is made when offline, unless forced.
        if (!forced && getLoginEnvironment().isOfflineMode()) {
            throw new IOException("offline");
        }
        ConnectionEndpoint server = getTarget();
        // On a reconnect the selected region's server replaces the first endpoint, with the
        // region's own port.
        if (reconnecting) {
            Region region = RegionUrlResolver.getInstance().getRegion();
            server = new ConnectionEndpoint(region.getHost(), region.getPort());
        }
        // An SSL endpoint gets its socket from a factory made for that host; others get a plain
        // socket.
        Socket s = server.isSslEnabled()
                ? SslSocketFactories.createSocketFactory(server.getHost()).createSocket() : new Socket();
        // Blocks up to 4000 ms; a timeout or refusal throws to the caller and no field is set.
        s.connect(new InetSocketAddress(server.getHost(), server.getPort()), CONNECT_TIMEOUT_MS);
        // Set together under the lock, so disconnect sees either none of them or all.
        synchronized (this) {
            socket = s;
            out = s.getOutputStream();
            endpoint = server;
            listener = new SocketListenerThread(getConnectionId(), "MiscUrls", this);
        }
        listener.start();
        MiscUrls.getLog().info("Requesting misc URLs from {}", server);
        byte[] frame = SessionConnection.frame(new MiscUrlsRequest());
        // Under the lock, like flushPending, so writes and flushes don't interleave.
        synchronized (this) {
            out.write(frame);
            out.flush();
        }
    }

    @Override
    public void processIncoming() {
        try {
            String text;
            while ((text = SessionConnection.takeMessage(getReader(), SessionConnection.MAX_NS_LENGTH)) != null) {
                // A limit of 3 keeps every ';' of the k=v list in parts[2]: "v;529;a=1;b=2;" gives
                // parts[2] "a=1;b=2;".
                String[] parts = text.split(";", 3);
                // Messages with fewer than three fields, or of another type, are skipped silently.
                if (parts.length > 2 && NsMessageType.fromValue(parseInt(parts[1])) == NsMessageType.NS_MISC_URLS_RESPONSE) {
                    // The k=v list is the message's last field; its ';' terminator is dropped.
                    MiscUrls.applyMiscUrls(parts[2].replaceFirst(";$", ""), false);
                }
            }
        } catch (IOException e) {
            // A read error counts as a broken socket, so disconnect also frees the MiscUrls slot.
            fireDisconnect(new DisconnectNotice(getConnectionId(), getConnectionId(), DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, e.getMessage(), e));
        }
    }

    /**
     * Trims first, so " 529 " parses; anything non-numeric gives -1 instead of throwing.
     */
    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void disconnect(int id, DisconnectReason reason) {
        if (id != getConnectionId()) {
            return;
        }
        if (reason == DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET) {
            // Lost before the reply came: the slot is given up, so the next request can connect.
            MiscUrls.releaseFailed(this);
        }
        SocketListenerThread reader;
        synchronized (this) {
            // Returns when no socket is stored, before connect succeeded or on a repeat call; the
            // release above has still happened.
            if (socket == null) {
                return;
            }
            // Taken and cleared under the lock, so only one caller stops the reader.
            reader = listener;
            listener = null;
        }
        MiscUrls.getLog().info("Misc URLs connection {} closed: {}", id, reason);
        // A reader thread that calls disconnect itself is not asked to stop itself.
        if (reader != null && reader != Thread.currentThread()) {
            reader.stop(true);
        }
        synchronized (this) {
            try {
                // Checked again: the lock was released while the reader stopped, so the socket may
                // be gone.
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                MiscUrls.getLog().catching(e);
            }
            socket = null;
            out = null;
        }
    }

    @Override
    public void closeSession(int id) {
        // Closing a session counts as a broken socket, so it also frees the MiscUrls slot.
        disconnect(id, DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET);
    }

    @Override
    public void fireDisconnect(DisconnectNotice notice) {
        MiscUrls.getLog().info("Misc URLs connection lost: {}", notice);
        // Uses the notice's own id, so a notice for another connection is ignored.
        disconnect(notice.getConnectionId(), notice.getReason());
    }

    // + Static accessors ------------------------------------------------------

    /** True until the connection has failed. */
    static boolean isConnected(MiscUrlsConnection connection) {
        // Only handleFailure clears it; a normal close leaves it true.
        return !connection.failed;
    }

    /** Closes the connection when the token is its own. */
    static void release(MiscUrlsConnection connection, Object token) {
        // Compared by identity: a token from another connection, or null, does nothing.
        if (token == connection.token) {
            // By design, not broken, so MiscUrls.releaseFailed is not called.
            connection.disconnect(connection.getConnectionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
        }
    }

    /** The connection could not be made: it is closed and MiscUrls may ask again. */
    static void handleFailure(MiscUrlsConnection connection) {
        // Set first, so isConnected already reports false while the disconnect runs.
        connection.failed = true;
        connection.disconnect(connection.getConnectionId(), DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET);
        MiscUrls.releaseFailed(connection);
    }

    /** The host set for the gateway in the settings, empty when none. */
    static String hostOf(MiscUrlsConnection connection) {
        return StringUtils.notNull(JtsSettings.getInstance().getPeerSettings().getHostname());
    }

    static void setReconnecting(MiscUrlsConnection connection, boolean reconnecting) {
        // Takes effect at the next connect(), which then targets the selected region's server.
        connection.reconnecting = reconnecting;
    }
}
