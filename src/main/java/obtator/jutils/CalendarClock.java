/*
 * Keeps one process-wide clock, the system time (or a fixed override) plus an offset learned from
 * server message times, and formats that adjusted time as strings. computeOffset sets offsetMillis
 * from a server timestamp and any delay seen while handling the message, and the first non-zero
 * offset starts a sync thread from timeSource. monitorClock polls the base clock and resets the
 * offset when the system clock jumps. The static format methods share three calendar instances and
 * two date formats, so they are synchronized on the class.
 */
package obtator.jutils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import jutils.SplitDateFormat;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import obtator.iserver.ServerBridgeProvider;
import obtator.jconnection.NetworkTimestamp;

public class CalendarClock extends GregorianCalendar {
    private static final Logger LOG = LogManager.getLogger(CalendarClock.class);
    /**
     * Largest handling delay, in ms, at which a server timestamp is still used to set the offset.
     */
    private static final int SMALL_DRIFT_MS = 100;
    /**
     * Sleep between clock checks in monitorClock; a forward jump above twice this value, 10000 ms,
     * counts as a changed clock.
     */
    private static final int CHECK_INTERVAL_MS = 5000;
    /**
     * Shared scratch calendars: the server one is fixed to UTC for getUtcDateTimeNow, the local
     * one backs the current-time formatters, and the offset one is used only for the date
     * comparison in computeOffset.
     */
    private static final CalendarClock serverCalendar = new CalendarClock();
    private static final CalendarClock localCalendar = new CalendarClock();
    private static final CalendarClock offsetCalendar = new CalendarClock();
    private static final SimpleDateFormat DATE_FORMAT = new SplitDateFormat("MMM d");
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SplitDateFormat("MMM d, y HH:mm:ss z");
    /**
     * Added to the base millis by getAdjustedMillis; volatile because the monitor thread can reset
     * it while other threads read it.
     */
    private static volatile long offsetMillis = 0L;
    private static volatile long lastOffsetDelta = 0L;
    /**
     * Zero means no override; any other value freezes the base clock at that instant.
     */
    private static volatile long overrideMillis = 0L;
    private static final AtomicBoolean timeChanged = new AtomicBoolean();
    /**
     * Created lazily by computeOffset from timeSource, at most once while the field stays
     * non-null.
     */
    private static Thread syncThread;
    private static ThreadProvider timeSource;

    static {
        serverCalendar.setTimeZone(TimeZones.UTC);
        timeSource = new ClockThreadProvider();
    }

    public static final long getOffsetMillis() {
        return offsetMillis;
    }

    public static long getLastOffsetDelta() {
        return lastOffsetDelta;
    }

    public static void setOverrideMillis(long override) {
        overrideMillis = override;
    }

    public static void setTimeSource(ThreadProvider t) {
        timeSource = t;
    }

    /**
     * Starts at the adjusted "now", that is, with the server offset applied.
     */
    public CalendarClock() {
        setTimeInMillis(getAdjustedMillis());
    }

    public CalendarClock(long millis) {
        setTimeInMillis(millis);
    }

    @Override
    public void setTimeZone(TimeZone value) {
        // complete() on both sides keeps the instant while the fields follow the new zone
        complete();
        super.setTimeZone(value);
        complete();
    }

    /**
     * Synchronized because each static formatter rewrites the shared localCalendar before reading
     * its fields.
     */
    public static synchronized String getCurrentTime() {
        localCalendar.setTimeInMillis(getAdjustedMillis());
        return localCalendar.formatTime();
    }

    public static synchronized String getCurrentTimeHms() {
        localCalendar.setTimeInMillis(getAdjustedMillis());
        return localCalendar.formatHourMinuteSecond();
    }

    public static synchronized String getCurrentDateTime() {
        localCalendar.setTimeInMillis(getAdjustedMillis());
        return CalendarClock.formatDateDashed(localCalendar) + " " + localCalendar.formatHourMinuteSecond();
    }

    public static synchronized String getCurrentShortDateTime() {

        long now = getAdjustedMillis();
        localCalendar.setTimeInMillis(now);
        // The shared format gets the local calendar's zone on each call so the date part matches
        // the time part.
        DATE_FORMAT.setTimeZone(localCalendar.getTimeZone());
        String date = DATE_FORMAT.format(now);
        String result = date + " " + localCalendar.formatHourMinuteOrDash();
        return result;
    }

    public static synchronized String getCurrentLongDateTime() {
        long now = getAdjustedMillis();
        localCalendar.setTimeInMillis(now);
        return DATE_TIME_FORMAT.format(now);
    }

    public static synchronized void setLocalTimeZone(TimeZone value) {
        // Compares by reference, so an equal but distinct TimeZone object is still applied.
        if (value != localCalendar.getTimeZone()) {
            localCalendar.setTimeZone(value);
        }
    }

    public final String formatTime() {
        return pad2(get(Calendar.HOUR_OF_DAY)) + ":"
                + pad2(get(Calendar.MINUTE)) + ":"
                + pad2(get(Calendar.SECOND)) + ":"
                + pad3(get(Calendar.MILLISECOND));
    }

    /**
     * In debug mode an instant of 0 s shows "??:??"; an instant of 1 s (1000 to 1999 ms) always
     * shows "00:00"; any other time shows HH:mm.
     */
    public String formatHourMinuteOrDash() {
        int secs;
        if (AppLog.isDebugMode()) {
            secs = getEpochSeconds();
            if (secs == 0) {
                return "??:??";
            }
        }
        secs = getEpochSeconds();
        if (secs == 1) {
            return "00:00";
        }
        return formatHourMinute();
    }

    /**
     * Whole seconds since the epoch, truncated: 1999 ms gives 1.
     */
    public int getEpochSeconds() {
        return (int) (super.getTimeInMillis() / 1000);
    }

    protected String formatHourMinute() {
        return pad2(get(Calendar.HOUR_OF_DAY)) + ":"
                + pad2(get(Calendar.MINUTE));
    }

    public final String formatHourMinuteSecond() {
        return pad2(get(Calendar.HOUR_OF_DAY)) + ":"
                + pad2(get(Calendar.MINUTE)) + ":"
                + pad2(get(Calendar.SECOND));
    }

    /**
     * MONTH is zero-based, hence +1; a MONTH of 2 with DATE 5 gives the suffix "0305" after the
     * year.
     */
    public static final String formatYyyyMmDd(Calendar c) {
        return "" + c.get(Calendar.YEAR)
                + pad2(c.get(Calendar.MONTH) + 1)
                + pad2(c.get(Calendar.DATE));
    }

    public static final String formatDateDashed(Calendar c) {
        int year = c.get(Calendar.YEAR);
        String month = pad2(c.get(Calendar.MONTH) + 1);
        String date = pad2(c.get(Calendar.DATE));
        return String.format("%s-%s-%s", year, month, date);
    }

    public final String formatDate() {
        return formatYyyyMmDd(this);
    }

    public final String formatUtcDateTime() {
        // Works on a copy so this calendar's own zone is untouched; the result looks like
        // yyyyMMdd-HH:mm:ss in UTC.
        CalendarClock ccp = copyCalendar();
        ccp.setTimeZone(TimeZones.UTC);
        return ccp.formatDate() + '-' + ccp.formatHourMinuteSecond();
    }

    public static final synchronized String getUtcDateTimeNow() {
        serverCalendar.setTimeInMillis(getAdjustedMillis());
        return serverCalendar.formatDate() + '-' + serverCalendar.formatHourMinuteSecond();
    }

    public CalendarClock copyCalendar() {
        CalendarClock target = new CalendarClock(getTimeInMillis());
        target.setTimeZone(this.getTimeZone());
        return target;
    }

    /**
     * Logs the server time against the local expected time in UTC and default zones, with their
     * difference in seconds and, when handling times exist, the delay since the first one was
     * created.
     */
    protected static void logDeltaReport(String context, long serverTime, long expectedAtTime,
                                         List<NetworkTimestamp> handlingTimes) {
        Date msgDate = new Date(serverTime);

        boolean isNotDebug = AppLog.isNotDebugMode();
        Date epochDate = new Date(expectedAtTime);
        // Positive when the server time is ahead, e.g. 10000 minus 9500 gives 500 ms, logged as
        // 0.500.
        long sysDelta = msgDate.getTime() - epochDate.getTime();
        long sysMessageDelayInMillis;
        if (!isNotDebug && handlingTimes == null) {
            sysMessageDelayInMillis = Long.MAX_VALUE;
        } else if (!handlingTimes.isEmpty()) {
            sysMessageDelayInMillis = expectedAtTime - handlingTimes.get(0).getCreatedAt();
        } else {
            sysMessageDelayInMillis = Long.MAX_VALUE;
        }
        // Long.MAX_VALUE marks a delay that could not be measured and is shown as "n/a".
        String sysLastDelay = isNotDebug ? null : (sysMessageDelayInMillis != Long.MAX_VALUE) ? "" + sysMessageDelayInMillis : "n/a";
        String dtw = "yyyy-MM-dd HH:mm:ss.SSS (z)";
        DateFormat dftz = new SplitDateFormat(dtw);
        DateFormat dfloc = new SplitDateFormat(dtw);
        dftz.setTimeZone(TimeZones.UTC);
        LOG.info(String.format(Locale.US, "CCP reported time: %s [%d], local time: %s, local time: %s, difference in seconds: %.3f, handling delta:%s [%s]",
                dftz.format(msgDate),
                serverTime,
                dftz.format(epochDate),
                dfloc.format(epochDate),
                isNotDebug ? null : sysDelta * 1.0 / 1000,
                sysLastDelay, context));
        if (isNotDebug)
            StringUtils.process(new int[3]);
    }

    /**
     * Logs only when computeOffset returns a positive time, so nothing is logged while the server
     * bridge is active.
     */
    public static final void logServerTime(long originalMessageTime, List<NetworkTimestamp> allMessageTimes, String details) {
        long calculatedTime = computeOffset(originalMessageTime, allMessageTimes, false);
        if (calculatedTime > 0) {
            logDeltaReport("Msg" + details, originalMessageTime, calculatedTime, allMessageTimes);
        }
    }

    /**
     * Returns the base "now" in every path except an active server bridge, where it returns 0;
     * whether offsetMillis changes depends on the checks below.
     */
    protected static final long computeOffset(long messageExpectedTime, List<NetworkTimestamp> clientSeenTimes,
                                              boolean ignoreSmallTimeDrift) {
        boolean isNotDebugMode = AppLog.isNotDebugMode();
        // While the bridge is active no offset is computed or stored.
        if (ServerBridgeProvider.getInstance().isActive()) {
            return 0;
        }
        long now = getBaseMillis();
        long previousOffset = offsetMillis;
        long handlingDelay = 0;
        if (isNotDebugMode || clientSeenTimes != null) {
            boolean empty = clientSeenTimes.isEmpty();
            if (isNotDebugMode) {
                if (empty) {
                    return now;
                }
            } else if (!empty) {
                // More than one seen timestamp leaves the offset unchanged; with exactly one, the
                // delay is the time since it was created, never below zero.
                if (clientSeenTimes.size() > 1) {
                    return now;
                }
                handlingDelay = Math.max(now - clientSeenTimes.get(0).getCreatedAt(), 0L);
            }
        }
        // a message handled too late gives no usable time
        if (!isNotDebugMode && handlingDelay > SMALL_DRIFT_MS) {
            return now;
        }
        // Server time plus handling delay minus local time: server 10000, delay 40, local 9500
        // gives an offset of 540 ms.
        long newOffset = messageExpectedTime + handlingDelay - now;
        if (!isNotDebugMode) {
            // a negative offset that would move the calendar date back is refused
            if (!ignoreSmallTimeDrift && newOffset < 0) {
                offsetCalendar.setTimeInMillis(now);
                String preOffsetDate = formatYyyyMmDd(offsetCalendar);
                offsetCalendar.setTimeInMillis(now + newOffset);
                String postOffsetDate = formatYyyyMmDd(offsetCalendar);

                // The yyyyMMdd strings have fixed width, so string order matches date order and a
                // smaller result means the offset would move the date back a day.
                if (postOffsetDate.compareTo(preOffsetDate) < 0) {
                    LOG.warn("Setting time offset SKIPPED: now {} suggested {}, suggestedOffset {}", preOffsetDate,
                            postOffsetDate, newOffset);
                    return now;
                }
            }
            offsetMillis = newOffset;
            lastOffsetDelta = offsetMillis - previousOffset;
            LOG.info("Setting time offset to {} diff {}", offsetMillis, lastOffsetDelta);
        }
        // Outside not-debug mode the sync thread starts once a non-zero offset has been stored.
        boolean startSync = isNotDebugMode ? ignoreSmallTimeDrift : offsetMillis != 0;
        if (startSync && syncThread == null) {
            if (!isNotDebugMode && timeSource == null) {
                return now;
            }
            syncThread = timeSource.newThread();
            if (isNotDebugMode || syncThread != null) {
                syncThread.start();
            }
        }
        return now;
    }

    public static final long getAdjustedMillis() {
        return getBaseMillis() + offsetMillis;
    }

    private static final long getBaseMillis() {
        return getSystemOrOverrideMillis();
    }

    public static final long getSystemOrOverrideMillis() {
        // Used by getBaseMillis, so an override also fixes the value the offset is added to.
        return overrideMillis == 0 ? System.currentTimeMillis() : overrideMillis;
    }

    public static final String pad2(int value) {
        return value < 10 ? "0" + value : "" + value;
    }

    protected static final String pad3(int value) {
        // Left-pads milliseconds to three digits: 5 gives "005", 42 gives "042", 123 stays "123".
        String prefix = value < 10 ? "00" : value < 100 ? "0" : "";
        return prefix + value;
    }

    /**
     * Runs forever on the calling thread, comparing each reading of the base clock with the
     * previous one.
     */
    private static void monitorClock() {
        LOG.info("Starting");
        boolean isNotDebugMode = AppLog.isNotDebugMode();
        long snapshotLocal = getBaseMillis();
        while (true) {
            try {
                // An interrupt is only logged; the loop carries on with a shorter gap, which stays
                // within the jump limits.
                Thread.sleep(CHECK_INTERVAL_MS);
            } catch (InterruptedException ie) {
                LOG.error("Exception occurred", ie);
            }
            long now = getBaseMillis();
            if (isNotDebugMode) {
                offsetMillis = now;
                timeChanged.set(true);
            } else if (now < snapshotLocal || now - snapshotLocal > CHECK_INTERVAL_MS * 2) {
                // clock went back or jumped ahead further than the check interval allows
                LOG.info("SYSTEM CLOCK HAS BEEN CHANGED BY USER; RESETTING TIME OFFSET TO ZERO");
                offsetMillis = 0;
                timeChanged.set(true);
            }
            // Each reading becomes the baseline for the next check, so only a jump within one
            // interval is detected.
            snapshotLocal = now;
        }
    }

    static void startClockMonitor() {
        monitorClock();
    }
}
