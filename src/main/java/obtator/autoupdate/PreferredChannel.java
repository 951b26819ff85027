package obtator.autoupdate;

import obtator.jutils.StringUtils;

/**
 * Update channels the install4j service can follow; the nightly channel is offered only when the
 * service enables it.
 */
public enum PreferredChannel {
    APPLICANT, ALPHA, BETA, NIGHTLY;

    /**
     * Set by PreferredChannelRenderer; read by the model and the renderer.
     */
    private static StringUtils[] guard;

    public boolean isEnabled() {
        // Only NIGHTLY asks the service, which loads AutoUpdateServices on first use.
        return this != NIGHTLY || AutoUpdateServices.get().isNightlyChannelEnabled();
    }

    public static StringUtils[] getGuard() {
        return guard;
    }

    public static void setGuard(StringUtils[] value) {
        guard = value;
    }
}
