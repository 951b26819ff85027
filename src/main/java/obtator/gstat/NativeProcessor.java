/*
 * Handles commands that the GSTAT web app sends to Java by only logging each one at warn level.
 */
package obtator.gstat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Processor of client messages from GSTAT.
 */
public class NativeProcessor implements NativeReceiver {

    private static final Logger logger = LogManager.getLogger(NativeProcessor.class);

    NativeProcessor() {}

    @Override
    public void receiveFromWebApp(String cmd) {
        logger.warn("GstatWebAppNativeProcessor: receiveFromWebapp: {}", cmd);
    }
}
