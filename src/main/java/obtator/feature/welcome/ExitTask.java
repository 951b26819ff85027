/*
 * Ends the session for the given frame. A frame that is a ConnectionStateSink is only marked as
 * connected. Otherwise the exit is logged and is either handed to the in-process gateway bridge or
 * done with System.exit(0).
 */
package obtator.feature.welcome;

import javax.swing.JFrame;

import obtator.ibgconnect.GatewayBridgeHolder;
import obtator.jfix.Launcher;
import obtator.jclient.ConnectionStateSink;

class ExitTask implements Runnable {
    
    final Launcher launcher;
    final JFrame   frame;

    ExitTask(Launcher launcher, JFrame frame) {
        this.launcher = launcher;
        this.frame    = frame;
    }

    public void run() {
        boolean fs = this.frame instanceof ConnectionStateSink;
        if (fs) {
            ((ConnectionStateSink) this.frame).setConnected(true);
            return;
        }
        WelcomeContext.getLogger().info("Application exit");
        int exitStatus = 0;
        // When the bridge runs in-process, the exit is left to it and the JVM is not stopped here.
        if (GatewayBridgeHolder.isInProcess()) {
            GatewayBridgeHolder.bridge.requestExit();
            return;
        }
        System.exit(exitStatus);
    }

}
