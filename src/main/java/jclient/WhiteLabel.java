package jclient;

import obtator.jutils.StringUtils;

/**
 * White-label (private label) branding of the launcher.
 */
public final class WhiteLabel {
    /**
     * Static checks only; never instantiated.
     */
    private WhiteLabel() {}

    /** True when the installer names a private label. */
    public static boolean isEnabled() {
        // Reads the launcher properties on every call; nothing is cached.
        return StringUtils.isNotEmpty(LauncherProperties.getPrivateLabel());
    }
}
