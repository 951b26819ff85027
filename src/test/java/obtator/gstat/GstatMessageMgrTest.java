/*
 * Checks that the bulletin manager, opened with the reconnect splash, asks a local HTTP server for
 * bulletins that carry the version, peer, user and user type. It then checks that the panel shows
 * inside the splash window with one JavaFX child, and that it hides once a request fails because
 * the server has stopped. The fullVersion property, the settings folder and the misc URLs are set
 * before the manager is built. The property and the splash are cleared in the finally block, so
 * later tests start without them.
 */
package obtator.gstat;

import static obtator.jconnection.SessionConnectionTest.await;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javafx.embed.swing.JFXPanel;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.feature.welcome.WelcomeContext;
import obtator.jsetting.JtsSettings;
import obtator.trader.common.url.MiscUrls;
import stubs.http.HttpStandIn;

class GstatMessageMgrTest {
    @TempDir
    Path served;
    @TempDir
    Path jts;

    @Test
    void bulletinIsPostedShownAndHiddenAfterAFailure() throws Exception {
        HttpStandIn http = new HttpStandIn(0, served.toFile());
        http.start();
        // Set before any request is built: the request's "p" field is checked against this value
        // below.
        System.setProperty("fullVersion", "10.30.1");
        JtsSettings.getInstance().setJtsDir(jts.toString());
        try {
            MiscUrls.applyMiscUrls("gstat_url=" + http.baseUrl(), false);
            GstatMessagePanel panel = new GstatMessagePanel();
            GstatMessageMgr mgr = new GstatMessageMgr(panel);
            mgr.setPeer("gw1.example:4001");
            // The true flag is what makes the request carry "ut":"paper", as asserted below.
            mgr.setUser("alice", true);
            // the reconnect splash shows the panel and starts the bulletin requests
            WelcomeContext.open("Reconnecting", mgr);
            await(() -> panel.isVisible() && panel.getComponentCount() == 1, 40000);
            assertInstanceOf(JFXPanel.class, panel.getComponent(0));
            assertSame(WelcomeContext.getSplashScreen(), SwingUtilities.getWindowAncestor(panel));
            // Only the first recorded request is checked; further requests may follow it.
            String sent = http.bulletinRequests().get(0);
            for (String field : new String[] { "\"p\":\"10.30.1\"", "\"peer\":\"gw1.example:4001\"", "\"user\":\"alice\"",
                    "\"ut\":\"paper\"", "\"t\":\"Maintenance\"", "\"format\":\"webapp\"" }) {
                assertTrue(sent.contains(field), sent);
            }
            // a failed request (server gone) hands an empty page over: the panel hides again
            http.stop();
            mgr.requestBulletins();
            await(() -> !panel.isVisible(), 20000);
        } finally {
            System.clearProperty("fullVersion");
            WelcomeContext.close();
            http.stop();
        }
    }
}
