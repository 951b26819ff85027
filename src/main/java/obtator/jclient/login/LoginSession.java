package obtator.jclient.login;

import obtator.jsetting.JtsSettings;
import obtator.jutils.AppLog;

/**
 * A running login: the policy (login context) it follows and its logging switches.
 */
public class LoginSession {
    private final LoginPolicy policy;

    public LoginSession(LoginPolicy policy) {
        this.policy = policy;
    }

    public LoginPolicy getPolicy() {
        return policy;
    }

    /** Diagnostics follow the debug switch of the login environment. */
    public boolean isDiagnosticsEnabled() {
        // Diagnostics and detailed logging read two separate switches, so one can be on while the
        // other is off.
        return JtsSettings.getInstance().isDebug();
    }

    public boolean isDetailedLogging() {
        return AppLog.isDebugMode();
    }
}
