/*
 * Read-only view of login settings: user, host, connection token, title, locale, retry limit and
 * read-only flag; DEFAULT answers each with a warning.
 */
package obtator.jclient.login;

import java.util.Locale;

import obtator.iserver.IsvSessionToken;

public interface LoginPolicy {
    LoginPolicy DEFAULT = new EmptyLoginContext();

    Integer getRetryLimit();

    String getUserName();

    IsvSessionToken getConnectionSettings();

    String getHostName();

    boolean isReadOnly();

    String getTitle();

    Locale getLocale();
}
