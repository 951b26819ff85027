/*
 * Re-runs logon for its owner. While the session is open, it first waits in 100 ms steps until the
 * session stops being ready or a wait fails. It then optionally increments the connect count and
 * calls logon with the stored login request.
 */
package obtator.jconnection;

import obtator.jutils.Callback;
import obtator.jutils.CallbackResult;
import obtator.jutils.StringUtils;

public final class LogonCompletionListener implements Callback
{
    final SessionConnection owner;

    final private boolean closeWhenDone;

    LogonCompletionListener(SessionConnection owner, boolean closeWhenDone) {
        this.owner = owner;
        this.closeWhenDone = closeWhenDone;
    }

    @Override
    public void accept(CallbackResult fuseThread) {
        boolean isOpen = SessionConnection.getSessionOf(owner).isOpen();
        if (isOpen) {
            // poll every 100 ms while the session is still ready
            while (SessionConnection.getSessionOf(owner).isReady() && StringUtils.waitMillis(100)) {
            }
        }

        if (closeWhenDone) {
            SessionConnection.getSessionOf(owner).incrementConnectCount();
        }
        // The wait above blocks whichever thread calls accept before this call is reached.
        owner.logon(SessionConnection.getLoginRequest(owner), false, true);
    }

}
