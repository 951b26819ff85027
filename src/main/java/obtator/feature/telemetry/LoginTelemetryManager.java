/*
 * Keeps one shared, eagerly built manager that creates login telemetry records and holds a short
 * history of them. setUserName should run first, because it supplies the user name and start time
 * copied into each login record; the manager's own creation time becomes each record's session
 * start. getCurrentRecord returns the current login record and builds one on first use while
 * telemetry is enabled. startSsoRecord builds SSO records that are not kept in the list.
 */
package obtator.feature.telemetry;

import java.util.ArrayList;
import java.util.List;

public class LoginTelemetryManager {
    public static final boolean ENABLED = true;
    private static final int MAX_RECORDS = 3;
    private static LoginTelemetryManager instance = new LoginTelemetryManager();
    private List<LoginTelemetryRecord> records = new ArrayList<>();
    private String userName;
    private long startTime;
    private final long creationTime = System.currentTimeMillis();
    private LoginTelemetryRecord currentRecord;
    public static LoginTelemetryManager getInstance() {
        return instance;
    }

    public static LoginTelemetryRecord getCurrentRecord() {
        return instance.findCurrentRecord();
    }

    private LoginTelemetryRecord findCurrentRecord() {
        if(LoginTelemetryRecord.isEnabled()) {
            if (currentRecord != null) {
                return currentRecord;
            } else {
                return startRecord();
            }
        } else {
            return currentRecord;
        }
    }

    /**
     * Replaces the current record and appends it. While enabled, an overflow drops index 1, which
     * keeps the first record ever added plus the newest: [A,B,C] plus D gives [A,C,D].
     */
    public LoginTelemetryRecord startRecord() {
        currentRecord = new LoginTelemetryRecord(LoginTelemetryRecord$Type.LOGIN);
        final boolean enabled = LoginTelemetryRecord.isEnabled();
        currentRecord.startLogin(userName, startTime, creationTime);

        records.add(currentRecord);
        if (enabled) {
            if (records.size() > MAX_RECORDS) {
                records.remove(1);
            }
        }
        return currentRecord;
    }

    public LoginTelemetryRecord startSsoRecord(){
        LoginTelemetryRecord ssoRecord;
        ssoRecord = new LoginTelemetryRecord(LoginTelemetryRecord$Type.SSO);
        ssoRecord.startSso(userName, System.currentTimeMillis(), creationTime);
        return ssoRecord;
    }

    public List<LoginTelemetryRecord> getRecords() {
        return records;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        startTime = System.currentTimeMillis();
    }


}
