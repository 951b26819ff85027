/*
 * Runs the ad pane end to end against an HttpStandIn that serves files from the served temp
 * folder, with the ads url pointed at it. The first test follows one ad from fetch to display, the
 * shown report, the prefetch of the next ad into the ads folder, the click report and the browser
 * launch, and then a later start that reuses the cached ad. The second test checks that an ads
 * folder with nothing in it yields no ad. Each test gets its own temp data folder, so the ads
 * cache and ad.locator start empty.
 */
package obtator.feature.welcome.ads;

import static obtator.jconnection.SessionConnectionTest.await;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.feature.welcome.WelcomeContext;
import obtator.jsetting.JtsSettings;
import obtator.trader.common.url.MiscUrls;
import stubs.http.HttpStandIn;

class AdImageContainerTest {
    @TempDir
    Path jts;
    @TempDir
    Path served;
    private HttpStandIn http;

    @BeforeEach
    void setUp() throws Exception {
        // Points the data folder at the temp folder, which is where getAdsFolder and ad.locator
        // resolve.
        JtsSettings.getInstance().setJtsDir(jts.toString());
    }

    @AfterEach
    void tearDown() {
        JtsSettings.getInstance().setBrowserMap(null);
        http.stop();
    }

    private void startStandIn() throws Exception {
        http = new HttpStandIn(0, served.toFile());
        http.start();
        MiscUrls.applyMiscUrls("ads_url=" + http.baseUrl(), false);
    }


    @Test
    void adIsFetchedShownCachedAndClicked() throws Exception {
        startStandIn();
        AdImageContainer[] ads = new AdImageContainer[1];
        boolean[] onEventThread = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            // A null owner leaves the container without a splash, so a failed load has no
            // showNoAds to call; false selects the "login" slot.
            ads[0] = (AdImageContainer) WelcomeContext.createAdsPane(false, null, 1f).getComponent(0);
            // the label goes into a panel that may already show: on the event thread only
            ads[0].addContainerListener(new ContainerAdapter() {
                @Override
                public void componentAdded(ContainerEvent e) {
                    onEventThread[0] = SwingUtilities.isEventDispatchThread();
                }
            });
        });
        AdImageContainer ad = ads[0];
        await(() -> http.count("shown", "gen1") == 1 && ad.getComponentCount() == 1, 20000);
        // buildUi adds the label through the SwingUtilities::invokeLater executor, so
        // componentAdded must have run on the event thread.
        assertTrue(onEventThread[0]);
        assertInstanceOf(JLabel.class, ad.getComponent(0));
        // the next ad is prefetched into the ads folder and the ad.locator
        File cached = new File(WelcomeContext.getAdsFolder(), "gen2_400x300.png");
        await(() -> {
            try {
                return ImageIO.read(cached) != null;
            } catch (IOException e) {
                return false;
            }
        }, 20000);
        await(() -> "gen2".equals(WelcomeContext.getAdCacheEntry().getId()), 20000);
        assertTrue(new File(jts.toFile(), "ad.locator").isFile());

        // the click is reported and the target opens in the browser (a script standing in for it)
        Path opened = jts.resolve("opened.txt");
        Path browser = Files.writeString(jts.resolve("browser.sh"), "#!/bin/sh\necho \"$1\" > " + opened + "\n");
        assertTrue(browser.toFile().setExecutable(true));
        JtsSettings.getInstance().setBrowserMap(Map.of("linux_browser", browser.toString()));
        // The click goes through the mouse listeners the constructor registers. The test then
        // waits both for the clicked report and for the script to write the target url it was
        // given.
        ad.dispatchEvent(new MouseEvent(ad, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
        await(() -> {
            try {
                return http.count("clicked", "gen1") == 1 && Files.readString(opened).trim().equals(http.baseUrl() + "/ads/target/gen1");
            } catch (IOException e) {
                return false; // the script has not written it yet
            }
        }, 20000);

        // a later start shows the cached ad without asking for the next one
        int asked = http.count("next", "");
        // No new "next" request is counted, so this image comes from the cache the first part
        // filled.
        assertNotNull(new AdManager().requestImage("login", AdImageContainer.AdImageSize.LARGE).get());
        assertEquals(asked, http.count("next", ""));
    }

    @Test
    void notFoundMeansNoAd() throws Exception {
        assertTrue(new File(served.toFile(), "ads").mkdir());
        startStandIn();
        AdManager manager = new AdManager();
        // With no ad to serve, the request completes with null and no payload is kept, which is
        // the case where onAdClicked returns early.
        assertNull(manager.requestImage("login", AdImageContainer.AdImageSize.LARGE).get());
        assertNull(manager.getPayload());
    }
}
