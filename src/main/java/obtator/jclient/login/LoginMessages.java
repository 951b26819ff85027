package obtator.jclient.login;

import java.text.MessageFormat;

/**
 * Fills the {0}, {1} ... placeholders of a login message.
 */
public final class LoginMessages {
    private LoginMessages() {}

    public static String format(String pattern, Object[] args) {
        // A null pattern yields null; single quotes in the pattern follow MessageFormat quoting.
        return pattern == null ? null : MessageFormat.format(pattern, args);
    }
}
