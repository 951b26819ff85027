/*
 * Feeds four login attempts, each followed by a connection failure, through the telemetry trackers
 * and checks that LoginTelemetryManager keeps three records: the one that existed before the
 * attempts and the last two.
 */
package obtator.feature.telemetry;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class TelemetryTest {

    @Test
    void eachAttemptGetsARecordAndAtMostThreeAreKept() {
        // Makes sure a record exists before the first attempt; it becomes the one at index 0.
        LoginTelemetryManager.getCurrentRecord();
        LoginTelemetryRecord first = LoginTelemetryManager.getInstance().getRecords().get(0);
        for (int attempt = 1; attempt <= 4; attempt++) {
            // as LauncherLoginThread reports an attempt and its failure
            Telemetry.getInstance().getLoginTracker().onLoginAttempt(attempt);
            // The flag is true only on the fourth call, and that record's reason ends up as
            // canceled rather than its message.
            Telemetry.getConnectionTracker().onConnectionFailure(attempt == 4, "refused " + attempt);
        }
        List<LoginTelemetryRecord> records = LoginTelemetryManager.getInstance().getRecords();
        assertEquals(3, records.size());
        assertSame(first, records.get(0)); // the first record is kept, the older later ones dropped
        LoginTelemetryRecord third = records.get(1), fourth = records.get(2);
        // Of five records in all, the first and the last two survive, so index 1 holds attempt 3
        // and index 2 attempt 4.
        assertEquals(3, third.getLoginAttempt());
        assertEquals("refused 3", third.getReason());
        assertEquals(4, fourth.getLoginAttempt());
        assertEquals("canceled", fourth.getReason());
        assertFalse(fourth.isAuthenticated());
        // The finished record has a finish time no earlier than its start.
        assertTrue(fourth.getFinishTime() >= fourth.getStartLoginTime());
    }
}
