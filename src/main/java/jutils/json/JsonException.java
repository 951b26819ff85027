/*
 * Checked exception for JSON handling; the constructor that takes a cause appends the cause's
 * localized message in parentheses.
 */
package jutils.json;

import obtator.jutils.StringUtils;

public class JsonException extends Exception {

    public JsonException(String message) {
        super( message);
    }

    public JsonException(String message, Throwable t) {
        super( formatMessage( message, t), t);
        if (StringUtils.getMarker() != null) 
        {
            JsonMapper.setArgs(new String[2]);
        }
    }

    private static String formatMessage(String message, Throwable t) {
        JsonMapper.getArgs();
        // Example: message "bad field" with a cause whose localized message is "x" gives "bad
        // field: (x)". A null cause leaves the message as given.
        String var3 = message + (t != null ? ": (" + t.getLocalizedMessage() + ")" : "");
        return var3;
    }
}
