package obtator.jclient.login;

import obtator.jsetting.JtsSettings;
import obtator.jutils.AppLog;

/**
 * A running login: the policy (login context) it follows and its logging switches.
 */
public class LoginSession {
    private final LoginContext2 policy;

    public LoginSession(LoginContext2 policy) {
        this.policy = policy;
    }

    public LoginContext2 getPolicy() {
        return policy;
    }

    /** Diagnostics follow the debug switch of the login environment. */
    public boolean isDiagnosticsEnabled() {
        return JtsSettings.getInstance().isDebug();
    }

    public boolean isDetailedLogging() {
        return AppLog.isDebugMode();
    }
}
