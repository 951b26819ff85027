package obtator.feature.telemetry;

/**
 * Kind of a login telemetry record: a login attempt or a single sign-on.
 */
public enum LoginTelemetryRecord$Type {
    /**
     * Declaration order fixes ordinal() and values(); keep it when adding kinds.
     */
    LOGIN,
    SSO
}
