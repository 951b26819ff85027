package obtator.jconnection;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLSocket;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jauthentication.AuthCompletion;
import obtator.jauthentication.AuthIconProvider;
import obtator.jauthentication.AuthSubState;
import obtator.jauthentication.AuthTimeoutMonitor;
import obtator.jauthentication.AuthSession;
import obtator.jauthentication.AuthStateListener;
import obtator.jauthentication.AuthenticationHandler;
import obtator.jauthentication.AuthenticationHandler$AuthenticationType;
import obtator.jauthentication.CodecUtils;
import obtator.jauthentication.ConnectRequest;
import obtator.jauthentication.SrpAuthMessage;
import obtator.jauthentication.HeartBeatMessage;
import obtator.jauthentication.NsMessage;
import obtator.jauthentication.NsMessageType;
import obtator.jauthentication.SecureConnectMessage;
import obtator.jauthentication.SecureTextMessage;
import obtator.jauthentication.ServerInfo;
import obtator.jauthentication.SessionToken;
import obtator.jauthentication.crypt.AuthResult;
import obtator.jauthentication.crypt.CipherStatus;
import obtator.jauthentication.crypt.CryptContext;
import obtator.jauthentication.crypt.CryptFactory;
import obtator.jauthentication.crypt.CryptSettings;
import obtator.iserver.IsvSessionToken;
import obtator.jclient.login.LoginRecord;
import obtator.jconnection.validate.NetworkConnectionListener;
import obtator.trader.common.url.MiscUrls;
import obtator.trader.common.url.WebRegionMgr$CookbookMode;

/**
 * The socket session to the gateway. A LauncherLoginThread opens the socket (retrying with the
 * ConnectionRetryPolicy delays over the hot backup endpoints), a SocketListenerThread feeds the
 * MessageReader, and a PingThread sends the heartbeat. Messages are framed as
 * {@code #%#%} + four length digits + the text NsMessage.encode builds after its header; auth
 * frames are {@code #%#%} + an int32 length + the payload and are taken by a wrapping
 * AuthConnection. The owning ConnectionCallback hears of disconnects and login failures.
 */
public abstract class SessionConnection extends BaseConnection implements Connection, ButtonSource, ConnectionLifecycle, ConnectionStatus {
    private static final Logger LOG = LogManager.getLogger(SessionConnection.class);
    private static final AtomicInteger IDS = new AtomicInteger();
    /**
     * The header is #%#% followed by four length digits, or by an int32 for auth frames: 8 bytes
     * before the body.
     */
    private static final int HEADER_LENGTH = 8;
    /**
     * The largest value four decimal digits can hold.
     */
    public static final int MAX_NS_LENGTH = 9999;
    /**
     * With MISSED_HEARTBEATS at 3, more than 30 s without any message breaks the socket.
     */
    static final int PING_INTERVAL_MS = 10000;
    /** Heartbeats missed in a row before the socket counts as broken. */
    private static final int MISSED_HEARTBEATS = 3;
    private static final int HOT_BACKUP_PAGE = 2;

    /**
     * session is asked about the login (context, timeout, reconnect); listener is told of events
     * and failures.
     */
    private final ConnectionCallback session;
    private final ConnectionCallback listener;
    /**
     * When true, every endpoint uses SSL whatever its own flags say.
     */
    private final boolean secure;
    private final ConnectionRetryPolicy retryPolicy = new ConnectionRetryPolicy();
    private final ProxyAuthConnection authSession;
    /** Times the login from the connect request on; disconnects when no auth response comes. */
    private final AuthTimeoutMonitor timeoutMonitor;

    private LoginRecord loginRecord;
    private volatile AuthenticationHandler authHandler;
    private ConnectionEndpoint endpoint;
    private List<ConnectionEndpoint> endpoints;
    /**
     * The endpoints actually tried, built by EndpointComparator from endpoints. endpointIndex
     * points into this list.
     */
    private List<ConnectionEndpoint> usableEndpoints;
    private int endpointIndex;
    private Socket socket;
    private OutputStream out;
    private SocketListenerThread listenerThread;
    private PingThread pingThread;
    private NetworkConnectionListener networkListener;
    /**
     * A new id for each socket opened. It also serves as the connect attempt and the connection
     * id.
     */
    private volatile int sessionId;
    private volatile boolean connected;
    private volatile boolean active;
    private volatile boolean closed;
    private volatile boolean authenticating;
    private volatile boolean reconnecting;
    private volatile boolean watchdogSuspended;
    /**
     * The time the last message of any kind arrived, or the time the socket opened. sendPing
     * measures silence from it.
     */
    private volatile long lastHeartbeat;
    /**
     * Stays 0 until a connect response brings a version.
     */
    private volatile int serverVersion;
    private String lastError;
    /** The secure channel (NS 532/533/534) of the current socket: both contexts, or none. */
    private volatile CryptSettings cipher;
    /**
     * Both are null until the 533 reply is accepted, and again on each new socket.
     */
    private volatile CryptContext encryptor, decryptor;

    protected SessionConnection(ConnectionCallback session, ConnectionCallback listener, boolean secure) {
        this(session, listener, secure, new MessageReader("SessionReader"));
    }

    private SessionConnection(ConnectionCallback session, ConnectionCallback listener, boolean secure, MessageReader reader) {
        // One reader is both input and exposed reader, so its appends run processIncoming here.
        // The id taken here is the channel; sessionId later draws its own from the same counter.
        super(IDS.incrementAndGet(), "Session", reader, reader, null);
        this.session = session;
        this.listener = listener;
        this.secure = secure;
        // Made before the timeout monitor, which watches it.
        this.authSession = new ProxyAuthConnection(this, System.currentTimeMillis(), null);
        this.timeoutMonitor = new AuthTimeoutMonitor(authSession, "Session");
        timeoutMonitor.setHandler(new AuthTimeoutHandler(this));
        // Runs before the subclass constructor, so the most recently created session is always the
        // current one.
        ConnectionRegistry.register(this);
    }

    /** Opens the socket to the endpoint: plain, or TLS when SSL is wanted. */
    protected abstract Socket openSocket(ConnectionEndpoint target, boolean ssl, int timeoutMillis) throws IOException;

    // + Accessing -------------------------------------------------------------

    public int getSessionId() {
        return sessionId;
    }

    /**
     * Same value as getSessionId; it changes with every socket opened.
     */
    public int getConnectAttempt() {
        return sessionId;
    }

    /** The id of the current connection: a new one with each socket opened. */
    @Override
    public int getConnectionId() {
        return sessionId;
    }

    @Override
    public synchronized ConnectionEndpoint getEndpoint() {
        // Taken from the login context on first use; stays null without a context.
        if (endpoint == null && session.getLoginContext() != null) {
            endpoint = session.getLoginContext().getEndpoint();
        }
        return endpoint;
    }

    public ConnectionEndpoint getServer() {
        return getEndpoint();
    }

    @Override
    public synchronized Socket getSocket() {
        return socket;
    }

    public AuthCompletion getTimeoutMonitor() {
        return timeoutMonitor;
    }

    public AuthSession getAuthSession() {
        return authSession;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isDisconnected() {
        return !connected;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isSecure() {
        return secure;
    }

    public synchronized CipherStatus getCipherStatus() {
        if (socket == null) {
            return CipherStatus.UNKNOWN;
        }
        // Encrypted either by TLS or by the NS secure channel. UNKNOWN when there is no socket.
        return (socket instanceof SSLSocket || encryptor != null) ? CipherStatus.ENCRYPTED : CipherStatus.UNENCRYPTED;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    public String getDescription() {
        return "session " + sessionId + " to " + getEndpoint();
    }

    public Duration getLoginTimeout() {
        // 30000 ms with AUTH_TIMEOUT.
        return Duration.ofMillis(session.getTimeoutStrategy().getMillis());
    }

    public WebRegionMgr$CookbookMode getCookbookMode() {
        return session.getLoginContext() == null ? WebRegionMgr$CookbookMode.DEFAULT : session.getLoginContext().getCookbookMode();
    }

    /** The window of the login the session runs for. */
    public Window getLoginPanel() {
        // Null unless the owner is an AbstractConnection.
        return (session instanceof AbstractConnection) ? ((AbstractConnection) session).parentWindow() : null;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAuthenticating(boolean authenticating) {
        this.authenticating = authenticating;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public void setNetworkListener(NetworkConnectionListener networkListener) {
        this.networkListener = networkListener;
    }

    /** The competing session is settled: missed heartbeats count again. */
    public void clearCompetition() {
        watchdogSuspended = false;
    }

    /** While the user decides on a competing session, missed heartbeats don't break the socket. */
    public void suspendWatchdog() {
        watchdogSuspended = true;
    }

    // + Connecting ------------------------------------------------------------

    /** Readies the session for a new login: previous errors and the endpoint list are dropped. */
    public synchronized void prepare() {
        // With endpoint and endpoints cleared, the next attempt rebuilds the hot backup list from
        // the login context's endpoint.
        closed = false;
        lastError = null;
        endpoint = null;
        endpoints = null;
        endpointIndex = 0;
        retryPolicy.reset();
    }

    /** Starts the login thread that opens the socket and sends the connect request. */
    public void connect(LoginRecord record) {
        synchronized (this) {
            loginRecord = record;
            closed = false;
            active = true;
        }
        // A first connect starts at once and is not treated as a reconnect.
        startLoginThread(0, false);
    }

    /** Connects again after a broken socket, with the retry countdown. */
    public void reconnect() {
        // Stays true until a connect response; SessionAuthContext reports it as recovery mode.
        reconnecting = true;
        closed = false;
        session.incrementConnectCount();
        // The retry policy gives the delay for the current endpoint.
        startLoginThread(getRetryDelay(), true);
    }

    /** The endpoint list is rebuilt from the endpoint, so every endpoint tried uses SSL. */
    public void reconnectWithSsl() {
        synchronized (this) {
            getEndpoint().setSslRequired(Boolean.TRUE);
            // Null makes currentEndpoint rebuild the list on the next connect.
            endpoints = null;
        }
        reconnect();
    }

    private void startLoginThread(int delay, boolean reconnect) {
        // No dialogs are shown in a headless JVM.
        boolean showUI = !GraphicsEnvironment.isHeadless();
        new LauncherLoginThread(new Settings(session, showUI), this, delay, reconnect).start();
    }

    /**
     * Opens the socket to the current endpoint after socketDelay ms, starts the listener and ping
     * threads and sends the connect request. Throws when the socket can't be opened.
     */
    public void connect(int socketDelay) throws Exception {
        // A delay of 0 or less connects at once.
        if (socketDelay > 0) {
            Thread.sleep(socketDelay);
        }
        ConnectionEndpoint target = currentEndpoint();
        // SSL is used when the session is secure or the endpoint asks for it.
        boolean ssl = secure || target.isSslEnabled();
        LOG.info("Connecting to {} ssl={}", target, ssl);
        // The login timeout is also passed as openSocket's timeout.
        Socket s = openSocket(target, ssl, (int) getLoginTimeout().toMillis());
        // The new socket's state is installed in one locked block, so no reader of the session
        // sees it half set.
        synchronized (this) {
            // Bytes left from a previous socket are no part of this one's stream.
            getReader().consume(getReader().available());
            // A run from the previous socket must not take this socket's auth frames.
            authHandler = null;
            socket = s;
            out = s.getOutputStream();
            // With a new id, notices from the old socket's threads no longer match and detach
            // ignores them.
            sessionId = IDS.incrementAndGet();
            endpoint = target;
            // Silence is counted from now, so the watchdog does not fire on the fresh socket at
            // once.
            lastHeartbeat = System.currentTimeMillis();
            watchdogSuspended = false;
            active = true;
            // Channel contexts belong to a socket; until 533 is answered, messages go in clear.
            encryptor = decryptor = null;
        }
        // The threads start only once the fields are set, since they read sessionId and the
        // socket.
        start();
        if (authSession.isEncrypted()) {
            // The connect request waits for the server's answer to the secure connect (533).
            cipher = authSession.createCipher(CryptSettings.LONG_KEY_LENGTH, true);
            sendMessage(new SecureConnectMessage(sessionId, sessionId, NsMessage.DEFAULT_VERSION, true, cipher));
        } else {
            logon(loginRecord, true, false);
        }
    }

    /** Sends the connect request for the record on the open socket. */
    void logon(LoginRecord record, boolean redirectAllowed, boolean fix) {
        loginRecord = record;
        authenticating = true;
        // The client knows nothing of the server until the listener has a ServerInfo from it.
        ServerInfo info = authSession.getServerInfo();
        // A server's ServerInfo takes precedence over one built here.
        if (info == null) {
            // The request tells the server which session token the client holds, if any.
            SessionToken held = AuthenticationHandler.getSessionToken();
            info = held == null ? new ServerInfo() : new ServerInfo(Integer.MAX_VALUE, Integer.MAX_VALUE, "", false, false, Long.MAX_VALUE,
                    held.getType(), false, false, false, false);
        }
        ConnectRequest request = new ConnectRequest(NsMessage.computeVersion(secure, authSession, info), serverVersion,
                getEndpoint().getHost(), redirectAllowed, false, info, false, false, authSession, false, null);
        LOG.info("Sending connect request for {} (fix={})", getDescription(), fix);
        // The monitor is armed before the send, so a request that never gets an answer still times
        // out.
        timeoutMonitor.setTimeoutMillis(getLoginTimeout().toMillis());
        timeoutMonitor.activate();
        try {
            sendMessage(request);
        } catch (IOException e) {
            LOG.error("Sending the connect request failed", e);
            // A failed send counts as a broken socket, which may lead to a reconnect.
            fireDisconnect(new DisconnectNotice(sessionId, getConnectionId(), DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, "send: " + e.getMessage(), e));
        }
    }

    private synchronized ConnectionEndpoint currentEndpoint() {
        if (endpoints == null) {
            // Built on first use after a reset; the index starts at the primary.
            endpoints = EndpointComparator.createHbList(getEndpoint(), HOT_BACKUP_PAGE, true);
            usableEndpoints = EndpointComparator.buildUsableEndpoints(endpoints);
            endpointIndex = 0;
        }
        return usableEndpoints.get(endpointIndex);
    }

    /** Delay before the next attempt on the same endpoint. */
    public int getRetryDelay() {
        synchronized (this) {
            if (endpoints == null) {
                currentEndpoint();
            }
            return retryPolicy.scheduleAttempt(endpoints, usableEndpoints, endpointIndex);
        }
    }

    /** Moves on to the next hot backup endpoint and returns the delay before trying it. */
    public synchronized int getHotBackupRetryDelay() {
        currentEndpoint();
        // Wraps round: with 3 usable endpoints, index 2 goes back to 0, the primary.
        endpointIndex = (endpointIndex + 1) % usableEndpoints.size();
        // endpoint follows the index, so getEndpoint and the description name the backup in use.
        endpoint = usableEndpoints.get(endpointIndex);
        return retryPolicy.scheduleAttempt(endpoints, usableEndpoints, endpointIndex, true);
    }

    /** A backup endpoint is opened a little later than the primary, so the primary wins a race. */
    public synchronized int getSocketDelay() {
        // 0 ms for the primary, 1000 ms for any backup.
        return (endpoints == null || endpointIndex == 0) ? 0 : 1000;
    }

    public void onNetworkConnectionDeemUnreachable() {
        NetworkConnectionListener l = networkListener;
        if (l != null) {
            l.onNetworkConnectionDeemUnreachable();
        }
    }

    // + Lifecycle -------------------------------------------------------------

    @Override
    public void start() {
        try {
            // The interface's start cannot throw, so a missing socket stream is rethrown
            // unchecked.
            listenerThread = new SocketListenerThread(sessionId, "Jts", this);
        } catch (IOException e) {
            throw new IllegalStateException("No socket stream", e);
        }
        listenerThread.start();
        // A heartbeat goes out every PING_INTERVAL_MS, which is 10 s.
        pingThread = new PingThread(this, sessionId, PING_INTERVAL_MS, "Ping");
        pingThread.start();
    }

    @Override
    public void stop() {
        // -1 detaches whichever connection is current.
        detach(-1);
    }

    /**
     * Takes the socket and its threads off the session and closes them. With an id, only that
     * connection is taken; false when it is not the current one or was already taken, so the
     * notices its threads raise while closing are ignored.
     */
    private boolean detach(int id) {
        PingThread ping;
        SocketListenerThread reader;
        Socket s;
        synchronized (this) {
            // Either another connection's notice, or this socket was already taken: nothing to do.
            if ((id >= 0 && id != sessionId) || socket == null) {
                return false;
            }
            ping = pingThread;
            reader = listenerThread;
            s = socket;
            pingThread = null;
            listenerThread = null;
            socket = null;
            out = null;
            // Fields are cleared under the lock; the slow closing happens after the lock is
            // released.
            connected = false;
        }
        if (ping != null) {
            ping.interrupt();
        }
        // A listener thread that reports its own disconnect is not asked to stop itself.
        if (reader != null && reader != Thread.currentThread()) {
            reader.stop(false);
        }
        // Closing the socket also wakes any thread blocked reading from it.
        try {
            s.close();
        } catch (IOException e) {
            LOG.catching(e);
        }
        return true;
    }

    /** Closes the socket without telling anyone; used between failed attempts. */
    public void disconnect() {
        stop();
    }

    @Override
    public void disconnect(int id, DisconnectReason reason) {
        handle(new DisconnectNotice(id, getConnectionId(), reason, reason.name()));
    }

    /** Closes the session for good: no reconnect follows. */
    public void close(int id, DisconnectReason reason) {
        // Set before the notice is handled, so handle does not reconnect.
        closed = true;
        disconnect(id, reason);
    }

    public void closeSession(int id, String why) {
        LOG.info("Closing session {}: {}", id, why);
        closed = true;
        active = false;
        // This closes directly rather than through handle, so the owner gets no disconnect notice.
        // Only the network listener hears of it.
        disconnect();
        NetworkConnectionListener l = networkListener;
        if (l != null) {
            l.onNetworkConnectionAborted();
        }
    }

    @Override
    public void closeSession(int id) {
        // End of stream is treated as a broken socket, so a reconnect may follow.
        handle(new DisconnectNotice(id, getConnectionId(), DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, "recv: EOF"));
    }

    @Override
    public void fireDisconnect(DisconnectNotice notice) {
        handle(notice);
    }

    public void handleDisconnect(DisconnectNotice notice) {
        handle(notice);
    }

    /**
     * Stops the session and tells the owner. A broken socket, or no answer to the login in time, of
     * an active session that was not closed on purpose is followed by a reconnect.
     */
    @Override
    public void handle(DisconnectNotice notice) {
        // Only the first notice for the current connection goes further. Notices from its threads
        // while closing, or from an older socket, stop here.
        if (!detach(notice.getSessionId())) {
            LOG.info("Ignoring {}: not the open connection", notice);
            return;
        }
        LOG.info("Disconnect: {}", notice);
        timeoutMonitor.deactivate();
        if (notice.getReason() == DisconnectReason.NEED_SSL) {
            // The server wants SSL: every later connect of this session uses it.
            synchronized (this) {
                getEndpoint().setSslRequired(Boolean.TRUE);
                endpoints = null;
            }
        }
        authenticating = false;
        // The owner hears of the disconnect before any reconnect starts.
        listener.onDisconnectNotice(notice);
        // Example: a missed heartbeat of an active session reconnects, while a logout (by design)
        // or NEED_SSL does not.
        if ((notice.getReason() == DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET || notice.getReason() == DisconnectReason.NO_AUTH_RESPONSE)
                && active && !closed && session.canReconnect()) {
            reconnect();
        }
    }

    public void logoutSession(int id) {
        close(id, DisconnectReason.DISCONNECT_BY_DESIGN);
    }

    public void suspendSession(int id) {
        // Once inactive, later broken-socket notices do not reconnect either.
        active = false;
        disconnect(id, DisconnectReason.DISCONNECT_BY_DESIGN);
    }

    public void handleCancel(int id) {
        reportLoginFailure(this, id, ConnectionCallback.LOGIN_CANCELLED_MESSAGE, null, null, null, Integer.MAX_VALUE);
    }

    /** The server asked to retry the login: the socket is dropped and the reconnect begins. */
    public void handleRetry(int id) {
        // handle reconnects only if the session is active, not closed, and allowed to reconnect.
        disconnect(id, DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET);
    }

    public void failLogin(int id, String text) {
        if (SrpAuthMessage.RESULT_LOCKED.equals(text) || SrpAuthMessage.RESULT_EXPIRED.equals(text)) {
            // a locked-out or expired password gets its notice instead of the login error
            authenticating = false;
            // Closed before the owner is told, so no reconnect follows.
            close(id, DisconnectReason.DISCONNECT_BY_DESIGN);
            if (SrpAuthMessage.RESULT_LOCKED.equals(text)) {
                listener.onLockout();
            } else {
                listener.onPasswordExpired();
            }
            return;
        }
        reportLoginFailure(this, id, text, null, null, null, Integer.MAX_VALUE);
    }

    public void reportError(int id, String text, int code) {
        LOG.error("Session {} error {}: {}", id, code, text);
        listener.reportError(id, text);
    }

    // + Messages --------------------------------------------------------------

    /**
     * Writes an NS message with its length in place of the "0000" of its header. Once the secure
     * channel is up, a message that goes through it is sent as NS 534: its text encrypted, then its
     * signature.
     */
    public void sendMessage(NsMessage message) throws IOException {
        CryptContext c = encryptor;
        // Without the channel (encryptor null), or when the message does not ask for it, the text
        // goes in clear. The 532 secure connect request is sent this way.
        if (c != null && message.isEncrypted()) {
            // Only the text after the 8-byte header is encrypted; the 534 message gets a fresh
            // header when framed.
            byte[] text = message.encode().substring(HEADER_LENGTH).getBytes(StandardCharsets.UTF_8);
            try {
                // Sent as base64 ciphertext, ';', then the base64 signature of the plain text.
                message = new SecureTextMessage(c.toBase64(text) + ';' + CodecUtils.toBase64(c.sign(text)));
            } catch (java.security.SignatureException e) {
                throw new IOException(e);
            }
        }
        sendBytes(frame(message));
    }

    /** The wire bytes of an NS message: its text with the body length in place of "0000". */
    public static byte[] frame(NsMessage message) throws IOException {
        String encoded = message.encode();
        byte[] body = encoded.substring(HEADER_LENGTH).getBytes(StandardCharsets.UTF_8);
        // The limit counts UTF-8 bytes, not characters: at most 9999 bytes.
        if (body.length > MAX_NS_LENGTH) {
            throw new IOException("NS message too long: " + body.length);
        }
        // Example: a 42-byte body gives the header "#%#%0042".
        byte[] head = (NsMessage.PREFIX + String.format("%04d", body.length)).getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[head.length + body.length];
        System.arraycopy(head, 0, frame, 0, head.length);
        System.arraycopy(body, 0, frame, head.length, body.length);
        return frame;
    }

    /** Writes an already framed message, such as an auth frame. */
    public void sendBytes(byte[] frame) throws IOException {
        OutputStream o;
        synchronized (this) {
            o = out;
        }
        if (o == null) {
            throw new IOException("Not connected");
        }
        // The stream, not the session, is locked: a write that blocks must not block the session.
        synchronized (o) {
            o.write(frame);
            o.flush();
        }
    }

    @Override
    public void flushPending() {
        OutputStream o;
        synchronized (this) {
            o = out;
        }
        try {
            if (o != null) {
                synchronized (o) {
                    o.flush();
                }
            }
        } catch (IOException e) {
            LOG.catching(e);
        }
    }

    @Override
    public void sendPing(int intervalMillis) {
        // Example: with a 10000 ms interval, more than 30000 ms since the last message breaks the
        // socket. No check is made while the watchdog is suspended.
        if (!watchdogSuspended && System.currentTimeMillis() - lastHeartbeat > (long) MISSED_HEARTBEATS * intervalMillis) {
            // No heartbeat is sent on a socket that has just been dropped.
            fireDisconnect(new DisconnectNotice(sessionId, getConnectionId(), DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, "no heartbeat"));
            return;
        }
        try {
            sendMessage(new HeartBeatMessage(String.valueOf(System.currentTimeMillis())));
        } catch (IOException e) {
            fireDisconnect(new DisconnectNotice(sessionId, getConnectionId(), DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, "send: " + e.getMessage(), e));
        }
    }

    /**
     * Takes the next NS message text (after its header) from the reader, or null when it is not
     * complete yet or an auth frame is next. Bytes before a frame prefix are dropped.
     */
    @Override
    public String readMessage(int maxString) throws IOException {
        return takeMessage(getReader(), maxString);
    }

    /** Takes the next NS message text from the reader, as readMessage describes. */
    public static String takeMessage(MessageReader reader, int maxString) throws IOException {
        byte[] buf = reader.readAll();
        int start = indexOfPrefix(buf);
        if (start < 0) {
            // When there is no prefix at all, the last 3 bytes are kept, since they may start a
            // prefix split across reads. For example, "xx#%#" keeps "#%#".
            reader.consume(Math.max(0, buf.length - 3));
            return null;
        }
        if (start > 0) {
            LOG.warn("Dropping {} bytes before a message", start);
            reader.consume(start);
            buf = reader.readAll();
        }
        // Without four digits after the prefix, this is an auth frame or an incomplete header,
        // left for takeAuthFrame or the next read.
        if (buf.length < HEADER_LENGTH || !isDigits(buf, 4, HEADER_LENGTH)) {
            return null;
        }
        int length = Integer.parseInt(new String(buf, 4, 4, StandardCharsets.US_ASCII));
        // Checked before waiting for the body, so an oversized length fails at once instead of
        // filling the buffer.
        if (length > maxString) {
            throw new IOException("NS message too long: " + length);
        }
        // The body is not all in yet, so nothing is consumed.
        if (buf.length < HEADER_LENGTH + length) {
            return null;
        }
        reader.consume(HEADER_LENGTH + length);
        // length counts bytes, so exactly those bytes are decoded.
        return new String(buf, HEADER_LENGTH, length, StandardCharsets.UTF_8);
    }

    private static int indexOfPrefix(byte[] buf) {
        byte[] prefix = NsMessage.PREFIX.getBytes(StandardCharsets.US_ASCII);
        outer:
        for (int i = 0; i + prefix.length <= buf.length; i++) {
            for (int j = 0; j < prefix.length; j++) {
                if (buf[i + j] != prefix[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static boolean isDigits(byte[] buf, int from, int to) {
        for (int i = from; i < to; i++) {
            if (buf[i] < '0' || buf[i] > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the next auth frame ({@code #%#%} + int32 length + payload, as
     * AuthenticationHandler.frameMessage writes it) whole from the reader, or null when none is
     * complete at its front.
     */
    static byte[] takeAuthFrame(MessageReader reader) {
        byte[] buf = reader.readAll();
        // The frame must start at the very front, and its length bytes must not all be digits, or
        // it is an NS message.
        if (buf.length < HEADER_LENGTH || indexOfPrefix(buf) != 0 || isDigits(buf, 4, HEADER_LENGTH)) {
            return null;
        }
        // A big-endian int32; for example, bytes 00 00 01 2C give 300.
        int length = ((buf[4] & 0xff) << 24) | ((buf[5] & 0xff) << 16) | ((buf[6] & 0xff) << 8) | (buf[7] & 0xff);
        // When the length is negative or the frame is not complete yet, the result is null and
        // nothing is consumed.
        if (length < 0 || buf.length - HEADER_LENGTH < length) {
            return null;
        }
        reader.consume(HEADER_LENGTH + length);
        // The whole frame, header included, is passed on.
        return Arrays.copyOf(buf, HEADER_LENGTH + length);
    }

    @Override
    public void processIncoming() {
        try {
            // Every complete message is drained each time data arrives; NS messages are tried
            // before auth frames.
            while (true) {
                String text = readMessage(MAX_NS_LENGTH);
                if (text != null) {
                    onNsMessage(text);
                    continue;
                }
                byte[] frame = takeAuthFrame(getReader());
                if (frame == null) {
                    // Neither an NS message nor an auth frame is complete: wait for more data.
                    break;
                }
                onAuthFrame(frame);
            }
        } catch (IOException e) {
            LOG.error("Bad message on {}", getDescription(), e);
            // A malformed or oversized message drops the socket as broken.
            fireDisconnect(new DisconnectNotice(sessionId, getConnectionId(), DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, "recv: " + e.getMessage(), e));
        }
    }

    /** Handles "[tag]version;type;fields" as the server sends it. */
    private void onNsMessage(String text) {
        // With limit 3, the fields keep their own ';'s. Example: "[X]10;519;COMPETITION;desc;123;"
        // gives version "10", type 519 and fields "COMPETITION;desc;123".
        String[] parts = text.split(";", 3);
        if (parts.length < 2) {
            LOG.warn("Malformed NS message: {}", text);
            return;
        }
        // Strips the tag and anything else before the first digit.
        String version = parts[0].replaceAll("^\\D*", "");
        // Each field ends with ';', so the last one's separator is dropped.
        String fields = parts.length > 2 ? parts[2].replaceFirst(";$", "") : "";
        NsMessageType type;
        try {
            // A non-numeric type becomes UNKNOWN, which is only logged.
            type = NsMessageType.fromValue(Integer.parseInt(parts[1].trim()));
        } catch (NumberFormatException e) {
            type = NsMessageType.UNKNOWN;
        }
        // Every message counts as a heartbeat, whatever its type.
        lastHeartbeat = System.currentTimeMillis();
        switch (type) {
            case NS_CONNECT_RESPONSE:
                LOG.info("Connect response on {}: version={} {}", getDescription(), version, fields);
                // No version digits means version 0.
                serverVersion = version.isEmpty() ? 0 : Integer.parseInt(version);
                // connected becomes true only on the server's answer, not when the socket opens.
                connected = true;
                reconnecting = false;
                retryPolicy.clearLastDisconnect();
                NetworkConnectionListener l = networkListener;
                if (l != null) {
                    l.onNetworkConnectionEstablished();
                }
                break;
            case NS_AUTH_START:
                startAuthentication(version, fields);
                break;
            case NS_ERROR_RESPONSE:
                onServerEvent(fields);
                break;
            case NS_REDIRECT:
                LOG.info("Redirect on {}: {}", getDescription(), fields);
                listener.onRedirectRequest(sessionId, timeoutMonitor, fields);
                break;
            case NS_MISC_URLS_RESPONSE:
                MiscUrls.applyMiscUrls(fields, false);
                break;
            case NS_HEART_BEAT:
                break;
            case NS_SECURE_CONNECTION_START:
                onSecureConnectReply(fields);
                break;
            case NS_SECURE_MESSAGE:
                // Split into encrypted text and signature.
                onSecureMessage(fields.split(";"));
                break;
            default:
                LOG.info("NS message {} on {}: {}", type, getDescription(), fields);
        }
    }

    /** NS 533: the server's answer is checked; a good one opens the channel and the logon goes on in it. */
    private void onSecureConnectReply(String fields) {
        String error;
        try {
            // Any runtime failure while checking the reply also counts as a refusal.
            AuthResult result = cipher.authenticate(fields);
            error = result.isSuccess() ? null : "Secure channel refused: " + result.getValidity();
        } catch (RuntimeException e) {
            error = "Secure channel refused: " + e.getMessage();
        }
        if (error != null) {
            // A refused channel ends the login with its reason; no plain logon is tried.
            failLogin(sessionId, error);
            return;
        }
        // Both contexts are set before the logon, so messages from the logon onwards can use the
        // channel.
        decryptor = CryptFactory.createContext(cipher, false);
        encryptor = CryptFactory.createContext(cipher, true);
        LOG.info("Secure channel set up on {}", getDescription());
        logon(loginRecord, true, false);
    }

    /** NS 534: "encrypted text;signature", the text an NS message; one failing a check is dropped. */
    private void onSecureMessage(String[] f) {
        // decryptor is null before the 533 reply; such a message fails and is dropped by the catch
        // below.
        CryptContext c = decryptor;
        try {
            byte[] text = c.decodeBytes(f[0]);
            // The signature covers the decrypted text and is compared in constant time. Fewer than
            // two parts fail the check.
            if (f.length < 2 || !MessageDigest.isEqual(c.sign(text), CodecUtils.fromBase64(f[1]))) {
                throw new SecurityException("signature mismatch");
            }
            // The inner message is handled as if it had arrived in clear.
            onNsMessage(new String(text, StandardCharsets.UTF_8));
        } catch (Exception e) {
            LOG.error("Dropping secure message on {}: {}", getDescription(), e.toString());
        }
    }

    /** NS 520: a new authentication run for this connection, driven by the server's parameters. */
    private void startAuthentication(String version, String protocol) {
        AuthenticationHandler handler = new AuthenticationHandler(new SessionAuthContext(this, sessionId), AuthenticationHandler$AuthenticationType.DEFAULT);
        // This replaces any earlier run; from here on, auth frames go to this handler.
        authHandler = handler;
        authSession.reset();
        // When the message carries no version, the connect response's server version is used.
        handler.processProtocolParams(sessionId, version.isEmpty() ? String.valueOf(serverVersion) : version, protocol, timeoutMonitor);
    }

    private void onAuthFrame(byte[] frame) {
        AuthenticationHandler handler = authHandler;
        if (handler == null) {
            LOG.warn("Auth frame of {} bytes without an authentication run on {}", frame.length, getDescription());
            return;
        }
        try {
            handler.dispatchMessage(sessionId, frame, frame.length);
        } catch (Exception e) {
            LOG.error("Authentication failed on {}", getDescription(), e);
            // Any exception from the run ends the login with its message.
            failLogin(sessionId, e.getMessage());
        }
    }

    /**
     * NS 519: "EVENT;details" for the server events (COMPETITION;description;last access millis,
     * NEED_SSL, DEMO_NOT_ALLOCATED, RELOGIN), which take the AuthSession entry points; any other
     * text is a login error.
     */
    private void onServerEvent(String fields) {
        String[] f = fields.split(";");
        LOG.info("Server event on {}: {}", getDescription(), fields);
        // Empty fields give f[0] "", which falls through to a login error.
        switch (f[0]) {
            case "COMPETITION":
                // A missing or non-numeric access time falls back to now.
                Date last = f.length > 2 && f[2].matches("\\d+") ? new Date(Long.parseLong(f[2])) : new Date();
                authSession.startSession(sessionId, new LogonStateListener(), f.length > 1 ? f[1] : "", last, timeoutMonitor, false);
                break;
            case "NEED_SSL":
                authSession.resumeTimeout(sessionId, timeoutMonitor);
                break;
            case "DEMO_NOT_ALLOCATED":
                authSession.startTimeout(sessionId, timeoutMonitor);
                break;
            case "RELOGIN":
                authSession.runWithTimeout(() -> {
                    // stop, not handle: the owner gets no notice, and no automatic reconnect
                    // competes with this connect.
                    stop();
                    connect(loginRecord);
                }, timeoutMonitor);
                break;
            default:
                failLogin(sessionId, fields);
        }
    }

    /** Hears how a competing session was settled: the logon of this session goes on. */
    private final class LogonStateListener implements AuthStateListener {
        @Override
        public void onStart() {
            LOG.info("Competing session settled, logon continues on {}", getDescription());
            listener.onStateChanged(sessionId);
        }

        @Override
        public void onStep(ServerInfo info, int progressStep) {
            // Progress steps go to the welcome screen.
            listener.showWelcome(progressStep);
        }

        @Override
        public void onFinish() {
            LOG.info("Read-write access on {}", getDescription());
            listener.onStateChanged(sessionId);
        }

        @Override
        public void onServerInfo(IsvSessionToken serverInfo) {
            LOG.info("Server info on {}: {}", getDescription(), serverInfo);
        }
    }

    // + Package accessors -----------------------------------------------------

    static Logger getLogger() {
        return LOG;
    }

    static ConnectionCallback getLoginListener(SessionConnection connection) {
        return connection.listener;
    }

    static ConnectionCallback getSessionOf(SessionConnection connection) {
        return connection.session;
    }

    static LoginRecord getLoginRecord(SessionConnection connection) {
        return connection.loginRecord;
    }

    static LoginRecord getLoginRequest(SessionConnection connection) {
        return connection.session.getLoginRequest();
    }

    /** The modal prompt shown over the login window (a second-factor dialog), or null. */
    static Window getAuthPrompt(SessionConnection connection) {
        // Only a visible modal dialog owned by the login window counts, and the first one found is
        // returned.
        Window panel = connection.getLoginPanel();
        if (panel != null) {
            for (Window owned : panel.getOwnedWindows()) {
                if (owned.isVisible() && owned instanceof Dialog && ((Dialog) owned).isModal()) {
                    return owned;
                }
            }
        }
        return null;
    }

    static boolean isDemo(SessionConnection connection) {
        // False when there is no record.
        return connection.loginRecord != null && connection.loginRecord.isDemoUser();
    }

    static boolean isReconnecting(SessionConnection connection) {
        return connection.reconnecting;
    }

    static void startFixLogon(SessionConnection connection, int attempt) {
        // A fix logon for an older socket's attempt is dropped because sessionId has moved on.
        if (attempt != connection.sessionId) {
            LOG.info("Fix logon of old session {} skipped", attempt);
            return;
        }
        // A fix logon allows no redirect.
        connection.logon(connection.loginRecord, false, true);
    }

    /**
     * Ends the login with a message to the user: the text, or the auth message's status, with
     * the icon and exit code the login window shows it with.
     */
    static void reportLoginFailure(SessionConnection connection, int id, String text, AuthSubState message,
            Integer code, AuthIconProvider icon, int exitCode) {
        // An explicit text takes precedence over the message's reason.
        String reason = (text == null && message != null) ? message.getReason() : text;
        LOG.info("Login failed for session {}: {}", id, reason);
        connection.authenticating = false;
        connection.lastError = reason;
        connection.listener.showLoginMessage(reason, code, icon, exitCode);
        // The message is shown first, then the session is closed for good, so no reconnect follows
        // a failed login.
        connection.close(id, DisconnectReason.DISCONNECT_BY_DESIGN);
    }
}
