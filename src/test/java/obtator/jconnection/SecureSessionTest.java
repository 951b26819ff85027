package obtator.jconnection;

import static obtator.jconnection.SessionConnectionTest.await;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jauthentication.crypt.CipherStatus;
import stubs.gateway.Gateway;

/** The session asks for the secure channel (532), then its messages go encrypted both ways (534). */
class SecureSessionTest {
    @TempDir
    static Path settings;

    @Test
    void loginRunsThroughTheSecureChannel() throws Exception {
        Gateway gateway = SessionConnectionTest.startGateway(settings);
        SessionConnection session = null;
        try {
            session = SessionConnectionTest.logIn(gateway);
            await(() -> gateway.log().stream().anyMatch(l -> l.startsWith("auth ok")), 10000);
            // It only takes effect on a new connection; the dropped clients below force one.
            session.getAuthSession().setEncrypted(true);
            // Cleared so the log holds the reconnect alone; log.get(0) must then be the 532.
            gateway.log().clear();
            // the session reconnects by itself after the broken socket, now through the channel
            gateway.dropClients();
            SessionConnection s = session;
            await(() -> s.isConnected() && s.getCipherStatus() == CipherStatus.ENCRYPTED, 15000);
            // The ping makes the gateway send a 531, which must go out wrapped in a 534.
            session.sendPing(SessionConnection.PING_INTERVAL_MS);
            await(() -> gateway.log().stream().anyMatch(l -> l.matches("send 534 \\(\\d+;531;.*")), 10000);
            // the old socket's end may be logged after the log was cleared
            List<String> log = gateway.log().stream().filter(l -> !l.equals("closed") && !l.startsWith("error ")).toList();
            // the connect request came inside a 534, and the answer went back inside one
            assertTrue(log.get(0).startsWith("recv 532 ") && log.contains(log.stream().filter(l -> l.startsWith("send 533 ")).findFirst().orElse("-")), log::toString);
            // orElse("-") makes indexOf give -1, so a missing 521 fails the assertion below
            // instead of throwing.
            int connect = log.indexOf(log.stream().filter(l -> l.startsWith("recv 521 ")).findFirst().orElse("-"));
            assertTrue(connect > 0 && log.get(connect - 1).startsWith("recv 534 "), log::toString);
            // The 523 for localhost went out inside a 534, and no signature check failed.
            assertTrue(log.stream().anyMatch(l -> l.matches("send 534 \\(\\d+;523;localhost;\\)")) && !log.contains("bad signature"), log::toString);
        } finally {
            SessionConnectionTest.end(session, gateway);
        }
    }
}
