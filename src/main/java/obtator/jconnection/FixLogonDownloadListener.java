/*
 * Reacts to a download started for a logon: an error marks the owner's session download as failed,
 * and completion continues with FIX logon for the same attempt number.
 */
package obtator.jconnection;

class FixLogonDownloadListener extends ResponseHandler
{
    final int logonAttempt;
    final SessionConnection owner;

    FixLogonDownloadListener(SessionConnection owner, int logonAttempt) {
        this.owner = owner;
        this.logonAttempt = logonAttempt;
    }

    @Override
    public void onDownloadError() {
        SessionConnection.getSessionOf(owner).setDownloadFailed(true);
    }

    @Override
    public void onDownloadComplete() {
        SessionConnection.getLogger().debug("onDownloadComplete(), calling startFixLogon");
        SessionConnection.startFixLogon(owner, logonAttempt);
    }
}
