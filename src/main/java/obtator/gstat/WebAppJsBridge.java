/*
 * Relays JSON between the GSTAT page and Java. The page calls send(), which turns a JS object into
 * text through webApp's stringify and passes it to the receiver. sendToWebApp goes the other way:
 * for each listener the page has registered, it parses the text on the JavaFX thread and calls
 * that listener's receive. webApp must expose stringify and parse functions.
 */
package obtator.gstat;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javafx.application.Platform;

import mivalia.DontObfuscateMethod;

import netscape.javascript.JSObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A bridge between the GSTAT web app and Java.
 */
public class WebAppJsBridge {
    
    private static Logger logger = LogManager.getLogger(WebAppJsBridge.class);
    
    /**
     * These are names of JavaScript functions called by name through JSObject.call.
     */
    private static final String RECEIVE = "receive";
    private static final String STRINGIFY = "stringify";
    private static final String PARSE = "parse";
    
    private final NativeReceiver receiver;
    private final JSObject webApp;
    /**
     * A copy-on-write set, so page-side adds and removes can happen while sendToWebApp iterates,
     * and registering the same listener twice keeps one entry.
     */
    private final Set<JSObject> listeners;
    
    WebAppJsBridge(NativeReceiver receiver, JSObject webApp) {
        this.receiver = receiver;
        this.webApp = webApp;
        this.listeners = new CopyOnWriteArraySet<>();
    }

    @DontObfuscateMethod
    public void send(JSObject jsobject) {  // a JSON object
        String jsonCode = String.valueOf(webApp.call(STRINGIFY, jsobject));
        if (jsonCode == null) {
            logger.error("GstatWebAppJSBridge: received NULL from WebApp");
        } else {
            logger.info("GstatWebAppJSBridge: receivedFromWebApp: " + jsonCode);
            receiver.receiveFromWebApp(jsonCode);
        }
    }
    
    public void sendToWebApp(String jsonCode) {
        logger.info("GstatWebAppJSBridge: sendToWebApp: " + jsonCode);
        
        logger.info("GstatWebAppJSBridge: Num listeners from WebApp: " + listeners.size());
        for (JSObject l : listeners) {
            // JSObject calls are queued with Platform.runLater, so each listener gets its own task
            // on the JavaFX application thread.
            Platform.runLater(() -> notifyListener(jsonCode, l));
        }
    }
    
    @DontObfuscateMethod
    public void addListener(JSObject l) {
        listeners.add(l);
        logger.info("GstatWebAppJSBridge: addListener: " + l);
    }
    
    @DontObfuscateMethod
    public void removeListener(JSObject l) {
        listeners.remove(l);
        logger.info("GstatWebAppJSBridge: removeLisetner: " + l);
    }
    
    @DontObfuscateMethod
    public void clearListeners() {
        listeners.clear();
        logger.info("GstatWebAppJSBridge: clear listenrs");
    }
    
    /**
     * Each listener gets its own parse of the text; exceptions are printed and swallowed, so one
     * failing listener does not stop the rest.
     */
    private void notifyListener(String jsonCode, JSObject listener) {
        try {
            Object result = webApp.call(PARSE, jsonCode);
            logger.info("\t listener.RECEIVE: " + result + "type: " + result.getClass().getName());
            listener.call(RECEIVE, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
