package obtator.jclient.readonly;

import obtator.jclient.LoginDialogAccess;

/**
 * The read-only session of a login: its dialog and the connection bound to it.
 */
public interface ReadonlyController {
    LoginDialogAccess getLoginDialog();

    ReadonlyConnectionOwner getConnection();

    /**
     * hasActiveConnection also needs a dialog bound before it turns true.
     */
    void setConnection(ReadonlyConnectionOwner connection);

    /** True while the login runs read-only. */
    boolean isActive();

    /** True when a connection and a dialog are bound. */
    boolean hasActiveConnection();
}
