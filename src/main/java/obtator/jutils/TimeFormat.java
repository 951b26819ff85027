package obtator.jutils;

import java.util.TimeZone;

/**
 * Time texts of the login window.
 */
public final class TimeFormat {

    private TimeFormat() {
    }

    /** The zone in use, e.g. "EST (America/New_York)". */
    public static String currentTimeZoneText() {
        // Reads the JVM default zone on each call, so a later change of the default shows up here.
        return TimeZones.formatZone(TimeZone.getDefault().getID());
    }
}
