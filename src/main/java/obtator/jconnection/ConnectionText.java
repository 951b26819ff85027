package obtator.jconnection;

import obtator.jutils.StringUtils;

/**
 * Texts of the connection shown to the user.
 */
public final class ConnectionText {
    /** Status line once connected; {0} is the server. */
    public static final String CONNECTED = "Connected to {0}";

    private ConnectionText() {
    }

    /** True when there is nothing to show: no text, or a flag that suppresses the message box. */
    public static boolean isEmpty(String reason) {
        // A suppress flag counts as empty, so no message box is shown for it.
        return StringUtils.isBlank(reason) || MessageFlags.isSuppressMessage(reason);
    }
}
