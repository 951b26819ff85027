package obtator.feature.telemetry;

/**
 * Entry point of the login telemetry: the login and connection steps go to the current record.
 */
public final class Telemetry {

    private static final Telemetry INSTANCE = new Telemetry();

    private Telemetry() {
    }

    public static Telemetry getInstance() {
        return INSTANCE;
    }

    /** The record the login steps of this attempt go to. */
    public LoginTelemetryRecord getLoginTracker() {
        return LoginTelemetryManager.getCurrentRecord();
    }

    /** The record the connection steps of this attempt go to. */
    public static LoginTelemetryRecord getConnectionTracker() {
        return LoginTelemetryManager.getCurrentRecord();
    }
}
