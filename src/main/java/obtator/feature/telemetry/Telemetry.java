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

    /**
     * The record the login steps of this attempt go to; a finished record belongs to an earlier
     * attempt, so a new attempt starts a new one.
     */
    public LoginTelemetryRecord getLoginTracker() {
        LoginTelemetryRecord record = LoginTelemetryManager.getCurrentRecord();
        // A record is reused while its finish time is 0; a finished one is replaced only when
        // telemetry is enabled.
        return record != null && record.getFinishTime() != 0 && LoginTelemetryRecord.isEnabled()
                ? LoginTelemetryManager.getInstance().startRecord() : record;
    }

    /** The record the connection steps of this attempt go to. */
    public static LoginTelemetryRecord getConnectionTracker() {
        return LoginTelemetryManager.getCurrentRecord();
    }
}
