package obtator.jutils;

import java.util.TimeZone;

/**
 * The time zone the OvernightManager works in, with its display name, whether it follows the
 * server (dynamic), and where it came from.
 */
public class TimeZoneInfo {

    private final TimeZone timeZone;
    private final String displayName;
    private final boolean dynamic;
    private final String source;

    /**
     * No argument is checked; a null zone, name or source is kept as given.
     */
    public TimeZoneInfo(TimeZone timeZone, String displayName, boolean dynamic, String source) {
        this.timeZone = timeZone;
        this.displayName = displayName;
        this.dynamic = dynamic;
        this.source = source;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    @Override
    public String toString() {
        // A null zone prints as "null" and a null source is left out. For example,
        // America/New_York, "EST", dynamic and no source gives "America/New_York (EST, dynamic)".
        return (timeZone == null ? null : timeZone.getID()) + " (" + displayName + (dynamic ? ", dynamic" : "")
                + (source != null ? ", " + source : "") + ")";
    }
}
