/*
 * Runs one AuthenticationHandler login over a raw socket to the test gateway, bypassing the real
 * connection code. login writes the connect request, reads two length-prefixed replies and hands
 * the second reply's fields to processProtocolParams. It then loops: it drains the events recorded
 * by the proxy session and by Host, and returns them joined by commas once an end event appears.
 * Otherwise it reads one binary frame and feeds it to dispatchMessage. The constructor starts the
 * gateway and resets the gateway's and the handler's token state, so each helper begins with no
 * token.
 */
package obtator.jauthentication;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import obtator.jclient.login.LoginRecord;
import obtator.jclient.readonly.ReadOnlyLaunchController;
import stubs.gateway.Gateway;
import stubs.gateway.GatewayAuth;

/**
 * A login of AuthenticationHandler against the gateway stand-in: the auth start (520) goes to
 * processProtocolParams, auth frames go both ways over the socket; the session and host record what
 * they are told ("onLoginFailed", "reportError", "completed", ...).
 */
class GatewayLogin implements AutoCloseable {

    final Gateway gateway;

    GatewayLogin(Path dir, String users) throws Exception {
        gateway = new Gateway(0, Files.writeString(dir.resolve("users.txt"), users), false);
        // Both token stores are emptied, so the first login cannot be offered a token left by
        // another test.
        GatewayAuth.forgetTokens();
        AuthenticationHandler.clearSessionTokens();
        AuthenticationHandler.setLongPwdOverride(false);
    }

    @Override
    public void close() throws IOException {
        gateway.close();
    }

    /** Logs in and returns the events up to the end of the login, comma separated. */
    String login(String user, String password) throws Exception {
        return login(user, password, "completed");
    }

    /** Logs in until the event given, "completed" or "onLoginFailed". */
    String login(String user, String password, String end) throws Exception {
        // each login's own events: the tail of an earlier login's can't end this one
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        try (Socket socket = new Socket("localhost", gateway.getPort())) {
            socket.setSoTimeout(10000);
            OutputStream out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // the connect request names the user (bit 1048576) and, with bit 16, a soft token held
            int flags = 1048576 | (AuthenticationHandler.getSessionToken() != null ? 16 : 0);
            // With no token, user demo1 gives the body "47;521;localhost;1048576;demo1;", which is
            // 31 bytes long, so the header written next is "#%#%0031".
            byte[] connect = ("47;521;localhost;" + flags + ";" + user + ";").getBytes(StandardCharsets.US_ASCII);
            out.write(String.format("#%%#%%%04d", connect.length).getBytes(StandardCharsets.US_ASCII));
            out.write(connect);
            readNs(in); // 523
            // The split uses limit -1 so trailing empty fields are kept, and start[2] exists even
            // when the params field is empty.
            String[] start = readNs(in).split(";", -1); // version;520;params
            ReadOnlyLaunchController readOnly = new ReadOnlyLaunchController();
            // Every call on the session is recorded by its method name, and runWithTimeout runs
            // its task at once on this thread. The return value is chosen by type: false, the
            // empty string, the one read-only controller, AuthOption.NONE, and null for every
            // other type.
            AuthSession session = (AuthSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AuthSession.class},
                    (p, m, a) -> {
                        events.add(m.getName());
                        if (m.getName().equals("runWithTimeout")) {
                            ((Runnable) a[0]).run();
                        }
                        Class<?> t = m.getReturnType();
                        return t == boolean.class ? Boolean.FALSE : t == String.class ? "" : t == ReadOnlyLaunchController.class ? readOnly : t == AuthOption.class ? AuthOption.NONE : null;
                    });
            AuthenticationHandler handler = new AuthenticationHandler(new Host(session, new LoginRecord(user, password), out, events),
                    AuthenticationHandler$AuthenticationType.DEFAULT);
            handler.processProtocolParams(1, start[0], start[2], new NullTimeoutTracker("test"));
            List<String> seen = new ArrayList<>();
            while (true) {
                for (String e; (e = events.poll()) != null;) {
                    seen.add(e);
                }
                // Checked before each read, so a login that ends inside processProtocolParams or
                // the last dispatch returns without blocking on a socket read.
                if (seen.contains(end) || seen.contains("completed") || seen.contains("onLoginFailed")) {
                    return String.join(",", seen);
                }
                byte[] head;
                try {
                    // A read that waits past the 10 s socket timeout becomes an assertion error
                    // listing the events so far and the gateway's log.
                    head = in.readNBytes(8);
                } catch (java.net.SocketTimeoutException e) {
                    throw new AssertionError("no answer after " + seen + "; gateway " + gateway.log(), e);
                }
                // Bytes 4 to 7 of the header are a big-endian body length. For example, 00 00 01
                // 02 gives 258, so the frame is 266 bytes, with the header copied to its front.
                byte[] frame = new byte[8 + ((head[4] & 0xff) << 24 | (head[5] & 0xff) << 16 | (head[6] & 0xff) << 8 | (head[7] & 0xff))];
                System.arraycopy(head, 0, frame, 0, 8);
                in.readFully(frame, 8, frame.length - 8);
                handler.dispatchMessage(1, frame, frame.length);
            }
        }
    }

    /** Whether the gateway logs the line within twenty seconds (it logs after answering). */
    boolean logged(String line) throws InterruptedException {
        // Polls every 20 ms, 1000 times, then reads the log once more, so a line logged during the
        // last sleep still counts.
        for (int i = 0; i < 1000 && !gateway.log().contains(line); i++) {
            Thread.sleep(20);
        }
        return gateway.log().contains(line);
    }

    /** The login ended complete and without an error. */
    static boolean passed(String events) {
        // A "completed" that comes alongside a "reportError" still counts as a failure.
        return events.contains("completed") && !events.contains("reportError") && !events.contains("onLoginFailed");
    }

    private static String readNs(DataInputStream in) throws IOException {
        // The reply header's last four bytes hold the body length as ASCII digits; for example,
        // "0012" is followed by 12 body bytes.
        byte[] head = in.readNBytes(8);
        return new String(in.readNBytes(Integer.parseInt(new String(head, 4, 4, StandardCharsets.US_ASCII))), StandardCharsets.US_ASCII);
    }

    /** The connection side of the login as the handler uses it. */
    private class Host implements AuthContext {
        private final AuthSession session;
        private final LoginRecord record;
        private final OutputStream out;
        private final BlockingQueue<String> events;

        Host(AuthSession session, LoginRecord record, OutputStream out, BlockingQueue<String> events) {
            this.session = session;
            this.record = record;
            this.out = out;
            this.events = events;
        }

        /**
         * Apart from "completed", every callback answers as a plain password login with no second
         * factor, no read-only or recovery mode, and nothing to clear.
         */
        @Override public AuthSession getConnection() { return session; }
        @Override public boolean isReadOnly() { return false; }
        @Override public LoginRecord getLoginResult() { return record; }
        /**
         * Writes straight to the socket, so the handler's auth frames reach the gateway as built.
         */
        @Override public void sendMessage(byte[] bytes) throws IOException { out.write(bytes); }
        @Override public void onAuthenticationCompleted() { events.add("completed"); }
        @Override public void clearCredentials() { }
        @Override public boolean isSecondFactorRequired() { return false; }
        @Override public AuthCompletion getTimeoutMonitor() { return new NullTimeoutTracker("test"); }
        @Override public TokenType getTokenType() { return TokenType.PWD; }
        @Override public boolean isRecoveryMode() { return false; }
        @Override public boolean isLoginCompleted() { return false; }
        @Override public boolean isLoggedIn() { return false; }
        @Override public void logout() { }
    }
}
