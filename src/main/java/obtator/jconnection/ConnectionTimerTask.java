/*
 * Periodic connectivity check for a login thread. When the owner's connection reports closed, the
 * task cancels and clears the owner's connectivity timer and returns. Otherwise each run issues a
 * forced connect-and-request through MiscUrls with no completion callback.
 */
package obtator.jconnection;

import java.util.Timer;
import java.util.TimerTask;

import obtator.trader.common.url.MiscUrls;

/**
 * Timer task for connectivity monitoring.
 */
class ConnectionTimerTask extends TimerTask {

    // Fields

    final LauncherLoginThread owner;

    // + Creating -----------------------------------------------------------------

    ConnectionTimerTask(LauncherLoginThread owner) {
        this.owner = owner;
    }

    // Overrides ------------------------------------------------------------------

    @Override
    public void run() {
        Timer timer = LauncherLoginThread.getConnectivityTimer(owner);

        if (LauncherLoginThread.getConnection(owner).isClosed()) {
            //Stop and de-reference timer.
            synchronized (owner) {
                // The cancel and clear happen under the owner's lock, and the null check covers an
                // owner whose timer has already been cleared.
                if (timer != null) {
                    timer.cancel();
                    LauncherLoginThread.setConnectivityTimer(owner, null);
                }
            }

            return;
        }

        MiscUrls.connectAndRequestForced((Runnable) null);
    }
}
