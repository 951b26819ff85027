package stubs.gateway;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the gateway/login server the launcher signs in to. It listens on a localhost port
 * (plain TCP, or TLS with a self-signed certificate it makes with keytool) and speaks the client's
 * framing: NS text messages {@code #%#%} + four length digits + "[tag]version;type;fields;", and
 * auth frames {@code #%#%} + int32 length + payload. It answers the connect request (521 → 523 with
 * its own version, then the auth start 520 through the {@link AuthHandler} for the user the request
 * names; a request that names none before the client knows this version is closed after the 523,
 * and the client comes back naming its user), the misc-URLs request (528 → 529 {@code k=v|k=v}, as
 * the client's UrlUtils.parseQuery splits it, from the "misc" lines of the user file) and heartbeats
 * (531 echoed). A plain gateway
 * takes TLS connections on the same port too. The server event of the user (or the gateway-wide
 * one) {@code demo} (demo user not allocated) is sent in place of the auth start; once a client is
 * authenticated it gets the others: {@code competition}, {@code needssl} (plain connections only),
 * {@code relogin} as NS 519 with the event's name as first field, {@code redirect} as NS 524, and
 * {@code disconnect} closes the socket.
 * When the client asks for the secure channel (NS 532) the {@link GatewayAuthSecure} answers (533) and
 * from then on NS messages go both ways as NS 534 "encrypted text;signature;".
 * <p>Start: {@code stubs.gateway.Gateway PORT [userfile] [tls]}; the user file has lines
 * {@code user NAME PASSWORD FACTOR EVENTS} and {@code misc KEY=VALUE} (see stubs/gateway-users.txt).
 */
public class Gateway implements AutoCloseable {
    public static final String PREFIX = "#%#%";
    public static final int NS_ERROR = 519, NS_AUTH_START = 520, NS_CONNECT = 521, NS_CONNECT_RESPONSE = 523,
            NS_REDIRECT = 524, NS_MISC_URLS = 528, NS_MISC_URLS_RESPONSE = 529, NS_HEART_BEAT = 531, NS_SECURE_CONNECT = 532,
            NS_SECURE_START = 533, NS_SECURE_MESSAGE = 534;
    private static final int MAX_VERSION = 47;

    /** One line of the user file. */
    public static final class User {
        public final String name, password, factor, event;

        User(String name, String password, String factor, String event) {
            this.name = name;
            this.password = password;
            this.factor = factor;
            this.event = event;
        }
    }

    private final ServerSocket server;
    private final boolean tls;
    private SSLContext sslContext;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> miscUrls = new LinkedHashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private volatile Supplier<AuthHandler> auth = defaultAuth();
    private volatile String event;
    private volatile boolean silent;

    public Gateway(int port, Path userFile, boolean tls) throws Exception {
        this.tls = tls;
        if (userFile != null) {
            readUsers(userFile);
        }
        server = tls ? sslContext().getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress())
                : new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "GatewayAccept");
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        Path users = args.length > 1 ? Path.of(args[1]) : Path.of("stubs/gateway-users.txt");
        Gateway gw = new Gateway(Integer.parseInt(args[0]), Files.exists(users) ? users : null, args.length > 2 && "tls".equals(args[2]));
        System.out.println("Gateway stand-in on localhost:" + gw.getPort() + (gw.tls ? " (TLS)" : ""));
        Thread.currentThread().join();
    }

    private void readUsers(Path file) throws IOException {
        for (String line : Files.readAllLines(file)) {
            String[] f = line.trim().split("\\s+");
            if (f.length >= 2 && f[0].equals("misc")) {
                int eq = f[1].indexOf('=');
                miscUrls.put(f[1].substring(0, eq), f[1].substring(eq + 1));
            } else if (f.length >= 3 && f[0].equals("user")) {
                users.put(f[1], new User(f[1], f[2], f.length > 3 ? f[3] : "none", f.length > 4 && !f[4].equals("-") ? f[4] : null));
            }
        }
    }

    /** The GatewayAuth of the auth helper when it is on the class path, else none. */
    private static Supplier<AuthHandler> defaultAuth() {
        try {
            Class<?> c = Class.forName("stubs.gateway.GatewayAuth");
            return () -> {
                try {
                    return (AuthHandler) c.getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            };
        } catch (ClassNotFoundException e) {
            return () -> null;
        }
    }

    /** The TLS context of this gateway, made on first use. */
    private synchronized SSLContext sslContext() throws Exception {
        if (sslContext == null) {
            sslContext = tlsContext();
        }
        return sslContext;
    }

    /** A key pair and self-signed certificate for localhost, made by the JDK's keytool. */
    private static SSLContext tlsContext() throws Exception {
        File ks = File.createTempFile("gateway", ".p12");
        ks.delete();
        ks.deleteOnExit();
        char[] pw = "changeit".toCharArray();
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-alias", "gateway", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=localhost, O=Gateway stand-in",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-keystore", ks.getPath(), "-storetype", "PKCS12",
                "-storepass", new String(pw), "-keypass", new String(pw)).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks.toPath())) {
            store.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // + Settings ---------------------------------------------------------------

    public int getPort() {
        return server.getLocalPort();
    }

    public Map<String, User> users() {
        return users;
    }

    public Map<String, String> miscUrls() {
        return miscUrls;
    }

    /** The event sent to every authenticated client whose user has none; null for none. */
    public void setEvent(String event) {
        this.event = event;
    }

    /** The handler factory for new clients; a supplier of null means no authentication. */
    public void setAuth(Supplier<AuthHandler> auth) {
        this.auth = auth;
    }

    /** While silent, requests are read but not answered (a server that hangs). */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** What the gateway received and sent, one line each ("recv 521 ...", "send 523 ..."). */
    public List<String> log() {
        return log;
    }

    /** Closes every client socket, as a server that drops its connections. */
    public void dropClients() {
        for (Client c : clients) {
            c.close();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        dropClients();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Client c = new Client(server.accept());
                clients.add(c);
                Thread t = new Thread(c::run, "GatewayClient");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // + Clients ----------------------------------------------------------------

    /** One client connection. */
    public final class Client {
        private volatile Socket socket;
        private volatile OutputStream out;
        private volatile boolean secure = tls;
        private AuthHandler handler;
        private volatile User user;
        private volatile boolean authenticated;
        private int version = MAX_VERSION;
        private String named;
        private boolean tokenHeld, knowsVersion;
        private volatile GatewayAuthSecure channel;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public Gateway gateway() {
            return Gateway.this;
        }

        public User getUser() {
            return user;
        }

        public void setUser(String name) {
            user = users.get(name);
        }

        /** The user the connect request named (its client-name field), else null. */
        public String getNamedUser() {
            return named;
        }

        /** Whether the connect request said the client holds a session token. */
        public boolean holdsToken() {
            return tokenHeld;
        }

        public boolean isAuthenticated() {
            return authenticated;
        }

        public boolean isTls() {
            return secure;
        }

        public synchronized void sendNs(int type, String... fields) throws IOException {
            StringBuilder body = new StringBuilder().append(version).append(';').append(type).append(';');
            for (String f : fields) {
                body.append(f).append(';');
            }
            byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
            log.add("send " + type + " " + body);
            if (channel != null) {
                String text = body.toString();
                try {
                    b = (version + ";" + NS_SECURE_MESSAGE + ";" + channel.encrypt(b) + ";"
                            + Base64.getEncoder().encodeToString(channel.serverSignature(b)) + ";").getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    throw new IOException(e);
                }
                log.add("send " + NS_SECURE_MESSAGE + " (" + text + ")");
            }
            out.write((PREFIX + String.format("%04d", b.length)).getBytes(StandardCharsets.US_ASCII));
            out.write(b);
            out.flush();
        }

        public synchronized void sendAuthFrame(byte[] payload) throws IOException {
            log.add("send auth " + payload.length);
            out.write(PREFIX.getBytes(StandardCharsets.US_ASCII));
            out.write(new byte[] {(byte) (payload.length >>> 24), (byte) (payload.length >>> 16), (byte) (payload.length >>> 8), (byte) payload.length});
            out.write(payload);
            out.flush();
        }

        /** The login is decided: a failed one closes the connection, a good one gets its event. */
        public void authenticated(boolean ok) throws IOException {
            authenticated = ok;
            log.add("auth " + (ok ? "ok " : "failed ") + (user == null ? "?" : user.name));
            if (!ok) {
                close();
                return;
            }
            String ev = user != null && user.event != null ? user.event : event;
            if (ev == null) {
                return;
            }
            switch (ev) {
                case "needssl":
                    if (!secure) {
                        sendNs(NS_ERROR, "NEED_SSL", "SSL required");
                    }
                    break;
                case "competition":
                    sendNs(NS_ERROR, "COMPETITION", user == null ? "another session" : user.name, String.valueOf(System.currentTimeMillis()));
                    break;
                case "relogin":
                    sendNs(NS_ERROR, "RELOGIN", "relogin required");
                    break;
                case "redirect":
                    sendNs(NS_REDIRECT, "localhost:" + getPort());
                    break;
                case "disconnect":
                    close();
                    break;
                default:
                    log.add("unknown event " + ev);
            }
        }

        public void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
            clients.remove(this);
        }

        void run() {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            try {
                if (!tls) {
                    // The plain port takes TLS too (a client reconnecting with SSL): a handshake
                    // starts with byte 22.
                    int first = socket.getInputStream().read();
                    if (first == 22) {
                        SSLSocket ssl = (SSLSocket) sslContext().getSocketFactory().createSocket(socket,
                                new ByteArrayInputStream(new byte[] {22}), true);
                        ssl.setUseClientMode(false);
                        socket = ssl;
                        out = ssl.getOutputStream();
                        secure = true;
                    } else if (first >= 0) {
                        buf.write(first);
                    }
                }
            } catch (Exception e) {
                log.add("error " + e);
                close();
                return;
            }
            try (InputStream in = socket.getInputStream()) {
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buf.write(chunk, 0, n);
                    byte[] data = buf.toByteArray();
                    int used = handleFrames(data);
                    buf.reset();
                    buf.write(data, used, data.length - used);
                }
            } catch (Exception e) {
                log.add("error " + e);
            } finally {
                log.add("closed");
                close();
            }
        }

        /** Handles every whole frame in data; returns the bytes used. */
        private int handleFrames(byte[] data) throws Exception {
            int pos = 0;
            while (data.length - pos >= 8) {
                if (!new String(data, pos, 4, StandardCharsets.US_ASCII).equals(PREFIX)) {
                    pos++;
                    continue;
                }
                String digits = new String(data, pos + 4, 4, StandardCharsets.US_ASCII);
                boolean ns = digits.chars().allMatch(Character::isDigit);
                int len = ns ? Integer.parseInt(digits)
                        : ((data[pos + 4] & 0xff) << 24) | ((data[pos + 5] & 0xff) << 16) | ((data[pos + 6] & 0xff) << 8) | (data[pos + 7] & 0xff);
                if (data.length - pos - 8 < len) {
                    break;
                }
                if (ns) {
                    onNs(new String(data, pos + 8, len, StandardCharsets.UTF_8));
                } else {
                    byte[] payload = new byte[len];
                    System.arraycopy(data, pos + 8, payload, 0, len);
                    log.add("recv auth " + len);
                    if (handler != null && !silent) {
                        handler.onFrame(this, payload);
                    }
                }
                pos += 8 + len;
            }
            return pos;
        }

        /**
         * The connect request "version;521;host;flags;..." as the client's ConnectRequest lays it out:
         * one field for each of the bits 4, 8, 32, 128, 4096 and 131072 that is set, then the client
         * name (bit 1048576). Bits 16, 64, 1024 and 4194304 say which session token the client holds.
         */
        private void readConnect(String[] f) {
            int flags = f.length > 3 && f[3].matches("\\d+") ? Integer.parseInt(f[3]) : 0;
            int i = 4;
            for (int bit : new int[] {4, 8, 32, 128, 4096, 131072}) {
                i += (flags & bit) != 0 ? 1 : 0;
            }
            named = (flags & 1048576) != 0 && i < f.length ? f[i] : null;
            tokenHeld = (flags & (16 | 64 | 1024 | 4194304)) != 0;
            knowsVersion = (flags & 4) != 0;
        }

        /** "[tag]version;type;fields;" */
        private void onNs(String text) throws Exception {
            String[] f = text.split(";", -1);
            int type = Integer.parseInt(f[1].trim());
            log.add("recv " + type + " " + text);
            if (silent) {
                return;
            }
            switch (type) {
                case NS_CONNECT:
                    readConnect(f);
                    // Answers with this gateway's own version and the host name the client asked for;
                    // the session goes on in the version negotiated.
                    version = MAX_VERSION;
                    sendNs(NS_CONNECT_RESPONSE, f.length > 2 ? f[2] : "");
                    version = Math.min(MAX_VERSION, Integer.parseInt(f[0].replaceAll("^\\D*", "")));
                    if (named == null && !knowsVersion && !users.isEmpty()) {
                        // The client names its user once it knows this gateway's version (bit 4 and
                        // the version field): it is sent away to come back with the name.
                        log.add("no user named");
                        close();
                        return;
                    }
                    User u = named == null ? null : users.get(named);
                    if ("demo".equals(u != null && u.event != null ? u.event : event)) {
                        // no demo user can be allocated for this login: said instead of the auth start
                        sendNs(NS_ERROR, "DEMO_NOT_ALLOCATED", "no demo user free");
                        return;
                    }
                    handler = auth.get();
                    if (handler == null) {
                        authenticated(true);
                    } else {
                        sendNs(NS_AUTH_START, handler.start(this));
                    }
                    break;
                case NS_MISC_URLS:
                    List<String> pairs = new ArrayList<>();
                    miscUrls.forEach((k, v) -> pairs.add(k + "=" + v));
                    sendNs(NS_MISC_URLS_RESPONSE, String.join("|", pairs));
                    break;
                case NS_HEART_BEAT:
                    sendNs(NS_HEART_BEAT, f.length > 2 ? f[2] : "");
                    break;
                case NS_SECURE_CONNECT:
                    GatewayAuthSecure secure = new GatewayAuthSecure();
                    channel = null; // a new secure connect restarts the handshake: its answer goes plain
                    sendNs(NS_SECURE_START, secure.answer(text));
                    channel = secure;
                    break;
                case NS_SECURE_MESSAGE:
                    byte[] inner = channel.decrypt(f[2]);
                    if (Arrays.equals(channel.clientSignature(inner), Base64.getDecoder().decode(f[3]))) {
                        onNs(new String(inner, StandardCharsets.UTF_8));
                    } else {
                        log.add("bad signature");
                    }
                    break;
                default:
                    log.add("unhandled " + type);
            }
        }
    }
}
