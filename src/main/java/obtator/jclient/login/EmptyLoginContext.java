/*
 * Placeholder LoginPolicy used as LoginPolicy.DEFAULT. Each getter logs a "should not be called"
 * warning and returns a neutral value: empty strings for the user name and title, null for the
 * token, host and locale, false for read-only, and Integer.MAX_VALUE for the retry limit.
 */
package obtator.jclient.login;

import java.util.Locale;

import obtator.iserver.IsvSessionToken;
import obtator.jutils.AppLog;

final class EmptyLoginContext implements LoginPolicy {
    @Override
    public String getUserName() {
        AppLog.logWarning("should not be called");
        return "";
    }

    @Override
    public Integer getRetryLimit() {
        AppLog.logWarning("should not be called");
        // The largest Integer, so no finite retry count reaches this limit.
        return Integer.MAX_VALUE;
    }

    @Override
    public IsvSessionToken getConnectionSettings() {
        AppLog.logWarning("should not be called");
        return null;
    }

    @Override
    public String getHostName() {
        AppLog.logWarning("should not be called");
        return null;
    }

    @Override
    public boolean isReadOnly() {
        AppLog.logWarning("should not be called");
        return false;
    }

    @Override
    public String getTitle() {
        AppLog.logWarning("should not be called");
        return "";
    }

    @Override
    public Locale getLocale() {
        AppLog.logWarning("should not be called");
        return null;
    }
}
