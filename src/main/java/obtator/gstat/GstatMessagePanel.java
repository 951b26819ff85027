/*
 * Shows HTML content in an embedded JavaFX web view inside a Swing panel, and hides the panel when
 * the content is empty. updateContent hands the work to the Swing thread, where loadContentLater
 * creates the FX panel; the FX thread then builds a WebView and loads the content. When the load
 * succeeds, setupJsBridge installs $app and console on the page's window, and attachView goes back
 * to the Swing thread to put the scene in place and show the panel. Status-text events that
 * contain an http or https link attach the shared click listener to the matching anchor. The
 * panel's size switches between a fixed 110-pixel height and zero.
 */
package obtator.gstat;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;

import javax.swing.JPanel;

import netscape.javascript.JSObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;

import obtator.jutils.StringUtils;

public class GstatMessagePanel extends JPanel {

    private static final Logger LOG = LogManager.getLogger(GstatMessagePanel.class);

    static Logger getLogger() {
        return LOG;
    }

    private static final String TAG_ANCHOR = "A";
    private static final String ATTR_HREF = "HREF";
    private static final String EVENT_CLICK = "click";
    private static final String JS_PREFIX = "javascript:";
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";

    private static final String JSON_OBJECT = "JSON";
    private static final String WINDOW_OBJECT = "window";

    private static final String APP_MEMBER = "$app";
    private static final String CONSOLE_MEMBER = "console";

    /**
     * One static listener is shared by every panel and every load, so each matched anchor in any
     * page gets this same instance.
     */
    private static final LinkClickListener linkListener = new LinkClickListener(new AccessMarker());

    /**
     * Both visible sizes have a height of 110, so only the width can vary, from 250 to 600;
     * showPanel uses the minimum as the preferred size.
     */
    private final Dimension minSize = new Dimension(250, 110);
    private final Dimension maxSize = new Dimension(600, 110);
    private final Dimension emptySize = new Dimension(0, 0);

    private final NativeProcessor serverProvider = new NativeProcessor();
    /**
     * Both bridges are built on the first successful load and then reused for later pages, so any
     * state they hold lasts across content updates.
     */
    private WebAppJsBridge jsBridge;
    private JsConsole consoleBridge;

    public GstatMessagePanel() {
        super(new BorderLayout());
        // The panel starts hidden at zero size until the first non-empty content arrives.
        hidePanel();
    }

    /**
     * May be called from any thread, because the actual work is queued onto the Swing thread.
     */
    public void updateContent(String content) {
        if (LOG.isTraceEnabled()) {
            LOG.trace("Updating content: {}", content);
        }
        Platform.setImplicitExit(false); // disable JavaFX from closing the app
        // The FX panel is created on the Swing thread
        StringUtils.runOnSwingThread(() -> loadContentLater(content));
    }

    /**
     * Runs on the FX thread from the load-worker listener. If either global is not a JSObject, it
     * logs and leaves the page without $app and console.
     */
    private void setupJsBridge(WebEngine engine) {

        if (engine == null) {
            return;
        }

        // At this point WebEngine::getLoadWorker is SUCCEEDED
        // So one may access JS side of web-application
        Object window = engine.executeScript(WINDOW_OBJECT);
        Object json = engine.executeScript(JSON_OBJECT);

        if (!(window instanceof JSObject) ||
                !(json instanceof JSObject)) {
            LOG.error("GstatMessagePanel: unexpected object came from JS");
            return;
        }

        // Only the first call builds jsBridge, so it keeps the JSON object of the first page that
        // loaded; later calls only re-install the members on the new page's window.
        if (jsBridge == null) {
            jsBridge = new WebAppJsBridge(serverProvider, (JSObject) json);
            consoleBridge = new JsConsole();
        } else {
            LOG.info("GstatMessagePanel: bridge already created");
        }

        ((JSObject) window).setMember(APP_MEMBER, jsBridge);
        ((JSObject) window).setMember(CONSOLE_MEMBER, consoleBridge);

        LOG.info("GstatMessagePanel: setup web app is done");
    }

    private void addLinkListeners(Document document, String url) {

        NodeList nodeList = document.getElementsByTagName(TAG_ANCHOR);

        for (int i = 0; i < nodeList.getLength(); ++i) {

            Node node = nodeList.item(i);

            Node attribute = node.getAttributes().getNamedItem(ATTR_HREF);

            if (attribute != null && attribute.getTextContent().equals(url)) {
                ((EventTarget) node).addEventListener(EVENT_CLICK, linkListener, false);
                LOG.trace("GstatMessagePanel: setup link listener: {}", url);
                break;
            }
        }
    }

    private void showPanel() {
        setMinimumSize(minSize);
        setMaximumSize(maxSize);
        setPreferredSize(minSize);
        setVisible(true);
    }

    /**
     * It hides first and then zeroes all three sizes, so the layout gives the panel no space.
     */
    private void hidePanel() {
        setVisible(false);
        setMinimumSize(emptySize);
        setMaximumSize(emptySize);
        setPreferredSize(emptySize);
    }

    /**
     * Runs on the Swing thread. The empty branch may pass nulls because attachView's empty branch
     * never touches the FX panel or the scene.
     */
    private void loadContentLater(String content) {
        // An empty page hides the panel without a web view: a web view's load of an empty page
        // does not always end on a busy machine, which left the last bulletin shown.
        if (StringUtils.isEmpty(content)) {
            attachView(content, null, null);
            return;
        }

        // Create empty FX panel
        JFXPanel fXPanel = new InputMethodPanel(new AccessMarker());

        // Create embedded web view
        Platform.runLater(() -> loadContent(content, fXPanel));
    }

    /**
     * Runs on the FX thread and makes a new WebView for each update. Both listeners are registered
     * before loadContent, so no state change of this load is missed.
     */
    private void loadContent(String content, JFXPanel jfxPanel) {

        WebView webView = new WebView();
        WebEngine engine = webView.getEngine();
        Worker<Void> worker = engine.getLoadWorker();

        final Scene scene = new Scene(webView);

        // Refer to bridge setup after load is finished
        worker.stateProperty().addListener((observable, oldState, newState) -> {
            // For example, "<p>Hi</p>" reaches SUCCEEDED, the bridge is set up on this thread, and
            // then the Swing thread attaches the view at 250x110. On FAILED the exception is only
            // logged, and the panel keeps what it showed before.
            if (Worker.State.SUCCEEDED.equals(newState)) {
                setupJsBridge(engine);
                StringUtils.runOnSwingThread(() -> attachView(content, jfxPanel, scene));
            } else if (Worker.State.FAILED.equals(newState)) {
                LOG.catching(worker.getException());
            }
        });

        // Process all A/HREF links
        engine.onStatusChangedProperty().setValue((EventHandler<WebEvent<String>>) event -> {
            Document document = engine.getDocument();
            if (document == null) return;
            String text = event.getData();
            if (text == null) return;

            // The check uses contains, not startsWith, so any status text holding a link triggers
            // a lookup, but only an exact href match gets the listener.
            if (text.contains(HTTP_PREFIX) ||
                    text.contains(HTTPS_PREFIX)) {
                // Suppose event status contains target link
                addLinkListeners(document, text);
            }
        });

        // $app and console are installed only after the load succeeds, so scripts that run while
        // the page is loading do not see them yet.
        engine.setJavaScriptEnabled(true);
        engine.loadContent(content);
    }

    // Must be run from the Swing event dispatch thread
    private void attachView(String content, JFXPanel jfxPanel, Scene scene) {
        // removeAll drops the previous FX panel each time. revalidate and repaint then make the
        // layout take the new sizes.
        removeAll();
        // Empty content hides the panel.
        if (StringUtils.isNotEmpty(content)) {
            add(jfxPanel);
            jfxPanel.setScene(scene);
            showPanel();
        } else {
            hidePanel();
        }
        revalidate();
        repaint();
    }
}
