package obtator.trader.common.url;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jsetting.JtsSettings;
import obtator.jsetting.SettingsStore;
import stubs.gateway.Gateway;

/** Misc URLs (528/529) from the gateway stand-in, the 4000 ms fallback, and the regions. */
class MiscUrlsTest {
    private Gateway gateway;
    @TempDir
    java.nio.file.Path settings;

    @BeforeEach
    void start() throws Exception {
        // The settings store is global, so each test points it at its own temporary directory.
        SettingsStore.setSettingsDir(settings.toString());
        // Port 0 lets the system pick a free port; no user file is read, and the connection is
        // plain TCP.
        gateway = new Gateway(0, null, false);
        JtsSettings.getInstance().setConnectionEndpoint("localhost", gateway.getPort());
    }

    @AfterEach
    void stop() throws Exception {
        gateway.close();
    }

    @Test
    void replyIsApplied() throws Exception {
        // The demo entries are ordered by prio, not by position: stocks (prio 1) comes first,
        // futures (prio 2) second, and %20 decodes to a space.
        gateway.miscUrls().put("additionalDemoUsers", "futures=prio:2/name:Futures%20demo,stocks=prio:1/name:Stocks");
        gateway.miscUrls().put("faq", "http://localhost/faq");
        CountDownLatch done = new CountDownLatch(1);
        // The task runs once the reply has been handled; the latch lets the test wait up to 10 s
        // for it.
        MiscUrls.connectAndRequest(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(gateway.log().stream().anyMatch(l -> l.startsWith("recv 528")));
        // No "nossl=1" in the reply: SSL is required for the endpoint.
        assertEquals(Boolean.TRUE, JtsSettings.getInstance().getConnection().getSslRequired());
        BeeDemoType[] demo = MiscUrls.getAdditionalDemoUsers();
        assertEquals("stocks", demo[0].getName());
        assertEquals("Futures demo", demo[1].getValue());
        // The key is trimmed before lookup, so " faq " finds the faq entry.
        assertEquals("http://localhost/faq", RegionUrlResolver.getInstance().resolve(" faq "));

        // A later reply carrying nossl=1 turns the SSL requirement off.
        MiscUrls.applyMiscUrls("nossl=1|scope=qa", false);
        assertEquals(Boolean.FALSE, JtsSettings.getInstance().getConnection().getSslRequired());
    }

    @Test
    void silentServerRunsTaskAfter4000Ms() throws Exception {
        // The gateway reads the 528 request but never answers.
        gateway.setSilent(true);
        CountDownLatch done = new CountDownLatch(1);
        long start = System.currentTimeMillis();
        MiscUrls.connectAndRequest(done::countDown);
        assertTrue(done.await(15, TimeUnit.SECONDS));
        // The task still runs, after the 4000 ms fallback; the 3900 ms bound sits just below it.
        assertTrue(System.currentTimeMillis() - start >= 3900);
    }

    @Test
    void regionGivesTheEndpoint() {
        // The region code selects the region and sets the connection host.
        RegionUrlResolver.getInstance().applyRegion(JtsSettings.getInstance(), "CH");
        assertEquals(Region.CH, RegionManager.getInstance().getSelectedRegion());
        assertEquals("zdc1.broker.example", JtsSettings.getInstance().getConnection().getHost());
        // The region is put back so other tests start from the default.
        RegionManager.getInstance().select(Region.DEFAULT);
        assertTrue(RegionManager.getInstance().getRegions().contains(Region.HK));
        // Matching hosts share the domain and first letter; the US host matches only itself.
        assertTrue(Region.CH.matches("zdc9.broker.example"));
        assertFalse(Region.CH.matches("hdc1.broker.example"));
        assertFalse(Region.US.matches("ndc2.broker.example"));
    }
}
