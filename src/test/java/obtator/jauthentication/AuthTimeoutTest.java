/*
 * Checks the two authentication timers. AuthResponseMonitor runs on its own thread and must end
 * the connection with a by-design disconnect. AuthTimeoutMonitor must hold back its timeout while
 * paused and fire once resumed.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import obtator.jconnection.Connection;
import obtator.jconnection.DisconnectReason;

class AuthTimeoutTest {

    @Test
    void timeoutsEndTheAttemptButNotWhileADialogIsOpen() throws Exception {
        CountDownLatch disconnected = new CountDownLatch(1);
        Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
                (p, m, a) -> {
                    // Only disconnect(5, DISCONNECT_BY_DESIGN) counts down, and 5 matches the
                    // number given to AuthEventLogger below. Every call returns null.
                    if (m.getName().equals("disconnect") && a[0].equals(5) && a[1] == DisconnectReason.DISCONNECT_BY_DESIGN) {
                        disconnected.countDown();
                    }
                    return null;
                });
        AuthResponseMonitor responses = new AuthResponseMonitor(new AuthEventLogger(connection, 5, null), 1, "AuthResponse", null, false);
        responses.setLastResponseTime(System.currentTimeMillis());
        responses.start();

        AuthTimeoutMonitor monitor = new AuthTimeoutMonitor(null, "test");
        // A monitor built with a null first argument reports no retry.
        assertFalse(monitor.isRetryAllowed()); // no connection, no retry
        CountDownLatch timedOut = new CountDownLatch(1);
        monitor.setHandler(timedOut::countDown);
        monitor.setTimeoutMillis(800);
        monitor.activate();
        monitor.pause(); // a dialog waits for the user
        // Twice the 800 ms timeout passes while paused, and the handler must not run.
        assertFalse(timedOut.await(1600, TimeUnit.MILLISECONDS));
        monitor.resume();
        assertTrue(timedOut.await(2500, TimeUnit.MILLISECONDS));

        assertTrue(disconnected.await(10, TimeUnit.SECONDS));
        responses.interrupt();
    }
}
