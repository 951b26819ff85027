package obtator.jutils;

import java.net.ProxySelector;

import obtator.ji18n.Branding;

/**
 * The helpers of StringUtils for the login window, and the product facts it shows.
 */
public final class Util extends StringUtils {

    private Util() {
    }

    /** Guard: restricted (kiosk) mode is off, so every option row is shown. */
    public static boolean isRestricted() {
        return false;
    }

    /** Whether a proxy can be looked up from the system settings. */
    public static boolean isProxyAutoDetectAvailable() {
        return ProxySelector.getDefault() != null;
    }

    public static String getProductName() {
        return Branding.PRODUCT_NAME;
    }

    /** Guard: no debug context, the login window's normal path. */
    public static Object getDebugContext() {
        return null;
    }
}
