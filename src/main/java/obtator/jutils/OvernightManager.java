/*
 * Tracks the current calendar day for a server connection and runs the registered overnight
 * activities when the date moves forward. checkDayChange records each formatted date it receives.
 * A date later than every date seen before calls runOvernightIfNeeded, which runs the activities
 * at most once per hour, and then initDay recomputes the day fields. setTimeZone replaces the zone
 * used by every calendar built here and recomputes the day without moving previousDate. The static
 * getters read the manager that forServerKey returns for ServerKey.DEFAULT.
 */
package obtator.jutils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.iserver.ServerBridgeProvider;
import obtator.iserver.ServerKey;

public class OvernightManager {
    private static final Logger LOG = LogManager.getLogger( OvernightManager.class );

    private static final int ONE_HOUR_MILLIS = 3600000;

    private static OvernightManager instance = null;

    /**
     * Volatile, so a zone set by setTimeZone is seen by later reads on other threads; while it is
     * null, calendars keep the zone CalendarClock gives them.
     */
    private volatile TimeZoneInfo timeZoneInfo;

    private int dayOfWeek;

    /**
     * Numeric form YYYYMM, built in initDay; yearMonthDay below is the YYYYMMDD form.
     */
    private int yearMonth;

    private int yearMonthDay;

    private String yearMonthDayString;

    private String todayDate;

    /**
     * Handlers run by runOvernightActivities; addActivity and removeActivity lock this list, and
     * each run works on a copy.
     */
    private final List<OvernightActivity> overnightActivities = new ArrayList();

    /**
     * Every date string checkDayChange has seen; a repeated date returns early, so each date is
     * compared only once.
     */
    private Set<String> dayKeys =  new HashSet();

    /**
     * Wall-clock millis at the start of the last overnight run, or 0 if none has run; used to skip
     * runs within an hour.
     */
    private long lastRunMillis;

    /**
     * Copy of today's calendar with hour, minute and second set to zero.
     */
    private CalendarClock todayCalendar;

    /**
     * True only while runOvernightActivities is looping over the handlers.
     */
    private boolean running;

    private final Map<String, String> properties = new Hashtable();

    /**
     * The todayDate that was current before the last real day change; a zone change leaves it as
     * it is.
     */
    private String previousDate;

    /** Date and time this manager was made, e.g. "2024-03-15 09:30:00". */
    private final String createdOn = CalendarClock.getCurrentDateTime();


    public boolean isRunning() {
        return this.running;
    }


    public TimeZone getTimeZone() {
        if ( this.timeZoneInfo == null ) {
            return null;
        }
        return this.timeZoneInfo.getTimeZone();
    }


    public String getTimeZoneId() {
        TimeZone tz = getTimeZone();
        // Returns the text "NULL" instead of null when no zone has been set.
        return ( tz == null ? "NULL" : tz.getID() );
    }


    public boolean hasValidTimeZone() {
        // False both when no zone has been set and when the set zone was not configured as
        // dynamic.
        return this.timeZoneInfo != null && this.timeZoneInfo.isDynamic();
    }


    public String getTimeZoneName() {
        return this.timeZoneInfo != null ? this.timeZoneInfo.getDisplayName() : null;
    }


    static void initDayOn( OvernightManager manager, CalendarClock todayCalendar, boolean dueToTimeZoneChange ) {
        manager.initDay( todayCalendar, dueToTimeZoneChange );
    }

    private void initDay( CalendarClock todayCalendar, boolean dueToTimeZoneChange ) {
        this.dayOfWeek = todayCalendar.get( Calendar.DAY_OF_WEEK );
        int year = todayCalendar.get( Calendar.YEAR );
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12. With month index 11, month is
        // 12, yearMonth is 100 * year + 12, and yearMonthDay adds 100 * 12 plus the day of the
        // month.
        int month = todayCalendar.get( Calendar.MONTH ) + 1;
        this.yearMonth = 100 * year + month;
        this.yearMonthDay = 10000 * year + 100 * month
          + todayCalendar.get( Calendar.DAY_OF_MONTH );
        this.yearMonthDayString = String.valueOf( this.yearMonthDay );

        // A zone change recomputes the same day, so previousDate keeps the date from before the
        // last real day change.
        if (!dueToTimeZoneChange) {
            this.previousDate = this.todayDate;
        }
        this.todayDate = todayCalendar.formatDate();
        // A fresh calendar in the manager's zone, so zeroing the time below leaves the caller's
        // calendar untouched.
        this.todayCalendar = newCalendar( todayCalendar
          .getTimeInMillis() );
        this.todayCalendar.set( Calendar.HOUR_OF_DAY, 0 );
        this.todayCalendar.set( Calendar.MINUTE, 0 );
        this.todayCalendar.set( Calendar.SECOND, 0 );

        AppLog.logInfo( "OvernightManager.dayInit: new values: dayOfTheWeek: "
          + this.dayOfWeek + " (" + StringUtils.dayName( this.dayOfWeek )
          + "), YYYYMMofToday: " + this.yearMonth
          + ", YYYYMMDDofToday: " + this.yearMonthDay
          + ", m_todayDate: " + this.todayDate
          + ", dueToChangeInTimezone: " + dueToTimeZoneChange );
    }



    public static int getDayOfWeek() {
        return forServerKey( ServerKey.DEFAULT ).dayOfWeek;
    }


    public static String getDayName() {
        return StringUtils.dayName( forServerKey( ServerKey.DEFAULT ).dayOfWeek );
    }


    public static String getTodayDate() {
        return forServerKey( ServerKey.DEFAULT ).todayDate;
    }


    public static int getYearMonth() {
        return forServerKey( ServerKey.DEFAULT ).yearMonth;
    }


    public static int getYearMonthDay() {
        return forServerKey( ServerKey.DEFAULT ).yearMonthDay;
    }


    public static String getYearMonthDayString() {
        return forServerKey( ServerKey.DEFAULT ).yearMonthDayString;
    }


    public static CalendarClock getTodayCalendar() {
        return forServerKey( ServerKey.DEFAULT ).todayCalendar;
    }


    public static String getPreviousDate() {
        return forServerKey( ServerKey.DEFAULT ).previousDate;
    }


    public static String getCreatedOn() {
        return forServerKey( ServerKey.DEFAULT ).createdOn;
    }


    public String getCurrentDayName() {
        return StringUtils.dayName( this.dayOfWeek );
    }


    /**
     * The server bridge's manager for this key is used first; otherwise a single lazily created
     * manager is returned for every key.
     */
    public static OvernightManager forServerKey( ServerKey serverKey ) {
        OvernightManager manager = ServerBridgeProvider
          .getInstance().getOvernightManager( serverKey );
        if ( manager != null ) {
            return manager;
        }
        if ( instance == null ) {
            instance = new OvernightManager();
        }
        return instance;
    }


    public OvernightManager() {
        // EventForwarder becomes the first activity, and the day is set before any zone exists, so
        // it uses the calendar's own zone.
        addActivity( new EventForwarder( this ) );
        initDay( newCalendar( Long.MAX_VALUE ), false );
    }


    private CalendarClock newCalendar( long millis ) {
        // Long.MAX_VALUE selects the no-argument CalendarClock constructor instead of a fixed
        // time; either way the manager's zone is applied when one is set.
        CalendarClock calendar = ( millis == Long.MAX_VALUE ) ? new CalendarClock()
          : new CalendarClock( millis );
        TimeZone timeZone = getTimeZone();
        if ( timeZone != null ) {
            calendar.setTimeZone( timeZone );
        }
        return calendar;
    }


    public void clearActivities() {
        // Properties are cleared together with the handlers.
        this.overnightActivities.clear();
        this.properties.clear();
    }


    public boolean addActivity( OvernightActivity handler ) {
        synchronized ( this.overnightActivities ) {
            return this.overnightActivities.add( handler );
        }
    }


    public boolean removeActivity( OvernightActivity handler ) {
        synchronized ( this.overnightActivities ) {
            return this.overnightActivities.remove( handler );
        }
    }


    private void runOvernightIfNeeded( CalendarClock time ) {
        long now;
        if ( this.lastRunMillis != 0L ) {
            now = System.currentTimeMillis();
            // Math.abs also skips the run when the clock has moved back; a last run 1,800,000 ms
            // away is under 3,600,000, so the method returns without running.
            if ( Math.abs( this.lastRunMillis - now ) < 3600000L ) {
                AppLog.logInfo( "Running overnight activities skipped, last overning was processed less that hour ago" );
                return;
            }
        }
        runOvernightActivities( time );
    }


    public void runOvernightActivities( CalendarClock time ) {
        this.running = true;
        AppLog.logInfo( "Running overnight activities..., time: " + time );
        // Stamped before the handlers run, so the one-hour window counts from the start of this
        // pass.
        this.lastRunMillis = System.currentTimeMillis();
        List toNotify;
        // The copy lets handlers add or remove activities during the loop, and the lock is not
        // held while onEvent runs.
        synchronized ( this.overnightActivities ) {
            toNotify = new ArrayList(
              this.overnightActivities );
        }
        for ( Iterator i = toNotify.iterator(); i.hasNext(); ) {
            // Each handler's exception is logged, and the remaining handlers still run.
            try {
                ( ( OvernightActivity ) i.next() ).onEvent( time );
            } catch ( Exception e ) {
                AppLog.logError( "Error running overnight activity: " + e,
                  e );
            }
        }
        AppLog.logInfo( "Overnight activities completed, time: "
          + newCalendar( Long.MAX_VALUE ).toString() );
        this.running = false;
    }


    public void checkDayChange( CalendarClock currentClock ) {
        TimeZone tz = getTimeZone();
        // The caller's clock is switched to the manager's zone before formatting, so the date key
        // and the day fields set from it use the same zone.
        if ( tz != null ) {
            currentClock.setTimeZone( tz );
        }
        String date = currentClock.formatDate();
        // A date already seen is ignored, so repeated calls on the same day do nothing.
        if ( this.dayKeys.contains( date ) ) {
            return;
        }
        // The date is stored before the comparison, so an earlier date is recorded too and is not
        // checked again.
        this.dayKeys.add( date );

        // The first date seen only sets the day; a day cross needs at least one earlier entry.
        if ( this.dayKeys.size() > 1 ) {
            // formatDate must return text that parseInt accepts; a stored key larger than the new
            // one ends the call without running the activities or initDay.
            int intDate = Integer.parseInt( date );
            // a date earlier than one already seen is not a day cross
            for ( Iterator iter = this.dayKeys.iterator(); iter.hasNext(); ) {
                int knownDate = Integer.parseInt( ( String ) iter.next() );
                if ( intDate < knownDate ) {
                    return;
                }
            }
            AppLog
              .logInfo( "Day cross detected: " + currentClock
                + ", starting overnight activities..." );
            runOvernightIfNeeded( currentClock );
        }
        // Reached for the first date and after a day cross; it makes this date today and moves the
        // old todayDate to previousDate.
        initDay( currentClock, false );
    }


    public void setTimeZone( TimeZone timeZone, String displayName,
                             boolean dynamicTimeZoneConfigured ) {
        TimeZoneInfo oldZone = this.timeZoneInfo;
        // TimeZoneInfo is replaced as a whole, so readers see either the old zone or the new one,
        // each with its own name and flag.
        this.timeZoneInfo =
          new TimeZoneInfo( timeZone, displayName,
          dynamicTimeZoneConfigured,
          null );
        AppLog.logInfo( "OvernightManager timezone set to ["
          + this.timeZoneInfo + "];  original=[" + oldZone + "]" );
        // The day is recomputed in the new zone; passing true keeps previousDate unchanged.
        initDay( newCalendar( Long.MAX_VALUE ), true );
    }


    /**
     * The Hashtable is synchronized itself, and these methods also lock on the manager.
     */
    public final synchronized String getProperty( String name ) {
        return ( String ) this.properties.get( name );
    }


    public final synchronized void setProperty( String name, String value ) {
        this.properties.put( name, value );
    }
}
