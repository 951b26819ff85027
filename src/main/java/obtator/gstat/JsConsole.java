/*
 * Receives console calls from the web app's JavaScript and writes each message to Log4j with a
 * fixed prefix.
 */
package obtator.gstat;

import mivalia.DontObfuscateMethod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A JavaScript console.
 */
public class JsConsole {

    private static Logger logger = LogManager.getLogger(JsConsole.class);

    @DontObfuscateMethod
    public void log(String msg) {
        logger.info("GstatMessageWebAppJSConsole:" + msg);
    }

    @DontObfuscateMethod
    public void info(String msg) {
        logger.info("GstatMessageWebAppJSConsole:" + msg);
    }

    @DontObfuscateMethod
    public void debug(String msg) {
        // Debug messages are logged at info level, so they appear without enabling debug logging.
        logger.info("GstatMessageWebAppJSConsole:" + msg);
    }

    @DontObfuscateMethod
    public void warning(String msg) {
        // Warnings go to error level, not warn.
        logger.error("GstatMessageWebAppJSConsole:" + msg);
    }

    @DontObfuscateMethod
    public void error(String msg) {
        logger.error("GstatMessageWebAppJSConsole:" + msg);
    }
}
