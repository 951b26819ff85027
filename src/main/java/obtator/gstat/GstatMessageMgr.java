/*
 * Posts a JSON description of the client's setup to the GSTAT bulletins endpoint and hands the
 * response text to the message panel. start() runs a check first and then schedules
 * fetchBulletinsTask on one named thread: the first run is immediate, and each later run begins
 * 180 seconds after the previous one ends. peer, userName and paperTrading can be set from other
 * threads and are read again on every request. stop() resets started, so start() can later create
 * a fresh scheduler.
 */
package obtator.gstat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jclient.LauncherProperties;
import obtator.autoupdate.InstallerType;
import obtator.jfix.Launcher;
import obtator.ji18n.LocaleSupport;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.jutils.HotBackupUrl;
import obtator.jutils.NamedThread;
import obtator.jutils.StringUtils;
import obtator.trader.common.url.MiscUrls;

/**
 * Message manager used for retrieving messages from gstat.
 */
public class GstatMessageMgr {

    private static final Logger logger = LogManager.getLogger(GstatMessageMgr.class);

    private static final String BULLETINS_PATH = "/bulletins";
    
    private static final String THREAD_NAME = "GstatMessageMgr";
    /**
     * Because scheduleWithFixedDelay is used, this is the gap after one fetch finishes, so a slow
     * request pushes the next one back.
     */
    private static final int REFRESH_INTERVAL_SECONDS = 180;

    private final GstatMessagePanel msgPanel;
    private final String productVersion;
    /**
     * compareAndSet on this flag lets only one of several racing start() or stop() calls act.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Set while an asynchronous misc-URL reload is outstanding so that repeated calls do not fire
     * more reloads; resetUrlRequestPending clears it when the reload calls back.
     */
    private final AtomicBoolean urlRequestPending = new AtomicBoolean(false);

    private ScheduledExecutorService scheduler;
    /**
     * volatile because setters run on caller threads while requestBulletins reads these fields on
     * the scheduler thread.
     */
    private volatile String peer, userName;
    private volatile boolean paperTrading;

    /**
     * Creates a new instance.
     * 
     * @param msgPanel a gstat message panel
     */
    public GstatMessageMgr(GstatMessagePanel msgPanel) {
        Objects.requireNonNull(msgPanel, "msgPanel is null");
        
        String launcherVersion = LauncherProperties.getFullVersion();
        // If the launcher has no full version, the secondary token is used instead; if that is
        // empty too, isQueryAllowed refuses to start.
        if (!StringUtils.isNotEmpty(launcherVersion)) {
            launcherVersion = Launcher.getSecondaryToken();
        }
        
        this.productVersion = launcherVersion;
        this.msgPanel = msgPanel;
    }
    
    public GstatMessagePanel getMsgPanel() {
        return msgPanel;
    }
    
    public void setPeer(String peer) {
        this.peer = peer;
    }
    
    public void setUser(String userName, boolean paperTrading) {
        this.userName = userName;
        this.paperTrading = paperTrading;
    }
    
    public void start() {
        // isQueryAllowed is evaluated first, so a refused start leaves started false and a later
        // call can try again.
        if (isQueryAllowed() && started.compareAndSet(false, true)) {
            logger.info("Starting GstatMessageMgr...");
            this.scheduler = Executors.newScheduledThreadPool(1, GstatMessageMgr::newThread);
            scheduler.scheduleWithFixedDelay(
                this::fetchBulletinsTask, 0, REFRESH_INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
    }

    public void stop() {
        // Only the call that flips started from true to false shuts down; shutdownNow also tries
        // to interrupt a fetch in progress.
        if (started.compareAndSet(true, false)) {
            if (scheduler != null) {
                logger.info("Stopping GstatMessageMgr...");
                scheduler.shutdownNow();
            }
        }
    }

    /**
     * Runs one blocking fetch on the calling thread. If misc URLs are not loaded and no reload is
     * pending, it starts a reload and returns without touching the panel. Otherwise it passes the
     * panel the response body, or an empty string when the URL is missing or an IOException
     * occurs.
     */
    public void requestBulletins() {
        if (!MiscUrls.isLoaded()) {
            if (urlRequestPending.compareAndSet(false, true)) {
                logger.warn("Misc URLs have not been received. Resending request...");
                MiscUrls.reloadAsync(this::resetUrlRequestPending);
                return;
            }
        }
        
        final String gstatUrl = MiscUrls.getGstatUrl();
        // Starts empty, so a skipped or failed request still updates the panel with empty content.
        String response = "";
        if (StringUtils.isNotEmpty(gstatUrl)) {
            GstatParams params = GstatParams.create()
                .setProductVersion(productVersion)
                .setLocale(LocaleSupport.currentLocale())
                .setTimeZone(TimeZone.getDefault())
                .setDarkTheme(ThemeManager.isDark())
                .setFontSize(UIManager.getFont("Panel.font").getSize());
            // Peer and user fields are sent only when they are non-empty, so the JSON omits them
            // entirely rather than sending blanks.
            if (StringUtils.isNotEmpty(peer)) {
                params = params.setPeer(peer);
            }
            if (StringUtils.isNotEmpty(userName)) {
                params = params.setUser(userName, paperTrading);
            }
            // The private label field is added only for a white-labeled installer that also has a
            // non-empty label.
            if (InstallerType.getInstance().isInstall4jWhiteLabeled()) {
                String pipeid = LauncherProperties.getPrivateLabel();
                if (StringUtils.isNotEmpty(pipeid)) {
                    params = params.setPrivateLabel(pipeid);
                }
            }
            String data = params.build();
            final String requestUrl = gstatUrl + BULLETINS_PATH;
            HotBackupUrl hotBackupUrl = new HotBackupUrl(requestUrl);
            // maskUser replaces the user name with asterisks, so logs never contain the name
            // itself.
            logger.info("Sending a request to GSTAT [url={},data='{}']...", requestUrl, GstatParams.maskUser(data));
            HttpURLConnection conn = null;
            try {
                conn = hotBackupUrl.openConnection();
                // Output must be enabled before getOutputStream is called; the body is written and
                // closed before the response is read.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestMethod("POST");
                StringBuilder sb = new StringBuilder();
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(data.getBytes(StandardCharsets.UTF_8));
                }
                // getInputStream sends the request, and an HTTP error status shows up here as an
                // IOException.
                try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                    // Lines are joined without separators, so line breaks in the response are
                    // dropped.
                    for (String responseLine; (responseLine = br.readLine()) != null; ) {
                        sb.append(responseLine);
                    }
                }
                response = sb.toString();
                // The full body is logged only at trace level; otherwise only the status and
                // length are logged.
                if (logger.isTraceEnabled()) {
                    logger.trace("Received response [errorCode={},contentLen={},content={}].",
                        conn.getResponseCode(), conn.getContentLength(), response);
                } else {
                    logger.info("Received response [errorCode={},contentLen={}].",
                        conn.getResponseCode(), conn.getContentLength());
                }
            } catch (IOException e) {
                logger.error("Error sending request: {}", e.getMessage());
            } finally {
                // Disconnects in finally, so the connection is released on both success and
                // IOException.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } else {
            logger.warn("Could not connect to GSTAT (GSTAT URL is not available).");
        }
        
        msgPanel.updateContent(response);
    }

    /**
     * Refuses when productVersion is empty, or when URLs are loaded but carry no GSTAT URL.
     * Because && binds tighter than ||, unloaded URLs do not block the start; requestBulletins
     * reloads them later.
     */
    private boolean isQueryAllowed() {
        final boolean miscUrlsReady = MiscUrls.isLoaded();
        final String gstatUrl = MiscUrls.getGstatUrl();
        final boolean failCond = StringUtils.isEmpty(productVersion)
            || miscUrlsReady && StringUtils.isEmpty(gstatUrl);
        if (failCond) {
            logger.warn("Querying GSTAT is not supported [gstatUrl={},fullVersion={}].",
                gstatUrl, productVersion);
            return false;
        }
        return true;
    }

    /**
     * Passed to MiscUrls.reloadAsync as its completion callback, so the next requestBulletins call
     * can trigger another reload if one is needed.
     */
    private void resetUrlRequestPending() {
        urlRequestPending.set(false);
    }

    private void fetchBulletinsTask() {
        requestBulletins();
    }
    
    /**
     * Thread factory for the scheduler, which gives its single worker a fixed name.
     */
    private static Thread newThread(Runnable r) {
        return new NamedThread(r, THREAD_NAME);
    }
}
