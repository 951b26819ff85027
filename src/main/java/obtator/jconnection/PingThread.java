/*
 * Background thread, named from the app name and session id, that calls back the owner's sendPing
 * once per interval until it is interrupted or a wait fails.
 */
package obtator.jconnection;

import obtator.jutils.AppLog;
import obtator.jutils.NamedThread;
import obtator.jutils.StringUtils;

public class PingThread extends NamedThread {

    // Fields

    private final ButtonSource owner;
    private final int intervalMillis;

    //+ Creating ---------------------------------------------------------------

    public PingThread(ButtonSource owner, int sessionId, int intervalMillis, String appName) {
        super(appName + "S" + sessionId);
        this.owner = owner; // for callback
        this.intervalMillis = intervalMillis;
    }

    //Overrides --------------------------------------------------------------

    @Override
    public void run() {
        AppLog.logDebug("Starting ping thread");

        while (!isInterrupted()) {
            // The wait comes first, so the first ping goes out one interval after start, and a
            // false return from the wait ends the loop.
            if (!StringUtils.waitMillis(intervalMillis)) {
                break;
            }

            owner.sendPing(intervalMillis);
        }

        AppLog.logInfo("Terminating ping thread");
    }
}
