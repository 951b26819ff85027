/*
 * Checked exception for the crypt helpers, with message, message-plus-cause and cause-only
 * constructors. It also holds a static string marker that other classes read and set.
 */
package jutils.crypt;

public class CryptoException extends Exception {
    private static String marker;

    static {
        // The static field is still null when this block runs, so setMarker is not called at class
        // load.
        if (getMarker() != null) 
        {
            setMarker("");
        }
    }

    public CryptoException(String message) {
        super( message);
    }

    public CryptoException(String message, Throwable cause) {
        super( message, cause);
    }

    public CryptoException(Throwable cause) {
        super( cause);
    }

    public static void setMarker(String marker) {
        CryptoException.marker = marker;
    }

    public static String getMarker() {
        return marker;
    }
}
