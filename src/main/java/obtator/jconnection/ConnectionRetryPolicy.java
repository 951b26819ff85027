package obtator.jconnection;

import java.util.List;
import java.util.Random;
import obtator.jutils.AppLog;
import obtator.jutils.CalendarClock;

/**
 * Works out the delay before each reconnect attempt. The base delay and range grow each time the
 * first endpoint of the original list comes round again, and only reset() shrinks them.
 */
public class ConnectionRetryPolicy {
    private static final int initialSocketTimeout = 10000; // initial socket timeout (ms)
    private static final int maxSocketTimeout = 30000; // max socket timeout (ms)
    /**
     * getSocketTimeout never returns less than this, so the 10 s initial value is never handed
     * out; it only sets where the growth starts.
     */
    private static final int minSocketTimeout = 20000; // min socket timeout (ms)
    private static final int socketTimeoutStep = 10000; // socket timeout step (ms)

    private static final String logPrefix = "CONN CALC: "; // log prefix

    private final int[] baseDelays = new int[] {
        0 * 1000,
        5 * 1000,
        15 * 1000,
        30 * 1000,
        50 * 1000,
        60 * 1000
    }; // available base delays (ms)
    private final int initialRange = 5000; // initial delay range (ms)
    private final int maxRange = 20000; // max delay range (ms)
    private final int rangeStep = 5000; // delay range step (ms)
    static final int fixedDelay = 2000; // fixed, additional delay
    /**
     * Equals the largest base (60000) plus the largest range (20000) plus fixedDelay (2000).
     */
    public static final int maxDelay = 82000; // max delay (incl. fixed part)

    /**
     * Holds a future time once scheduleAttempt has run, so the elapsed time in computeDelay is
     * counted from the planned attempt.
     */
    private long lastConnectionTime; // last connection attempt time (or scheduled next attempt)
    private long lastDisconnectTime;
    long getLastConnectionTime() {return lastConnectionTime;}
    long getLastDisconnectTime() {return lastDisconnectTime;}

    private int socketTimeout = initialSocketTimeout; // current socket timeout (ms)
    int getSocketTimeout() {return Math.max(socketTimeout, minSocketTimeout);}

    private final CalendarClock calendar = new CalendarClock(); // used to format times for the log

    private final Random random = new Random(System.currentTimeMillis());

    private int baseIndex; // current index in the baseDelays array
    private int range; // current delay range
    private boolean backingOff; // true when backing off (current index went below the last one)
    private int lastIndex = -1; // the index of the last endpoint attempted
    /**
     * Lets exactly one cancelable attempt per reset() go out at once; later cancelable attempts
     * wait like the rest.
     */
    private boolean skipped; // true once a cancelable attempt has been granted without delay

    public ConnectionRetryPolicy() {
        range = initialRange;
    }

    // set current time as the last "login attempt" time
    void markConnected() {
        lastConnectionTime = now();
        calendar.setTimeInMillis(lastConnectionTime);
        log("Last connection set as now:" + calendar.formatTime());
    }

    // set current time as the last disconnect time
    void markDisconnected() {
        lastDisconnectTime = now();
        calendar.setTimeInMillis(lastDisconnectTime);
        log("Last disconnect time set as now:" + calendar.formatTime());
    }

    // start over - clear the last connection time and the back-off state,
    // to enable immediate connect after previous failed attempts
    public void reset() {
        lastConnectionTime = 0;
        socketTimeout = initialSocketTimeout;
        baseIndex = 0;
        range = initialRange;
        backingOff = false;
        skipped = false;
        lastIndex = -1; // reset to beginning of list
        log("Last connection attempt time is cleared!");
    }

    public void clearLastDisconnect() {
        lastDisconnectTime = 0;
    }

    public int scheduleAttempt(final List<ConnectionEndpoint> origEndpoints, final List<ConnectionEndpoint> activeEndpoints, final int currIndex) {
        return scheduleAttempt(origEndpoints, activeEndpoints, currIndex, false);
    }

    // returns the delay (ms) before the next connection attempt
    public int scheduleAttempt(
            final List<ConnectionEndpoint> origEndpoints,
            final List<ConnectionEndpoint> activeEndpoints,
            final int currIndex,
            boolean cancelable
    ) {
        int delay; // in ms
        if (cancelable) {
            // the first cancelable attempt goes out without delay
            if (!skipped) {
                skipped = true;
                return 0;
            }
            delay = computeDelay();
        }
        else {
            delay = computeDelay();
        }
        // Once set, this stays true until reset(), so one backwards jump in the index changes
        // every later delay factor.
        backingOff = backingOff || (currIndex < lastIndex); // if current idx is decreasing, we're backing off
        // backingOff remains true until reset()
        lastIndex = currIndex;
        // currIndex must be a valid index into activeEndpoints, and origEndpoints must not be
        // empty, or these lookups throw.
        final ConnectionEndpoint trepLog = activeEndpoints.get(currIndex);
        final boolean listStart = EndpointComparator.isSameHost(trepLog, origEndpoints.get(0));
        String factorInfo = "";
        if (delay != 0) {
            // Only a non-zero delay is scaled. The factor is at most 1, so scaling only shortens
            // it: a factor of 0.25 turns 20000 ms into 5000 ms.
            final double delayFactor = computeDelayFactor(activeEndpoints, currIndex, origEndpoints.get(0), backingOff);
            delay *= delayFactor;
            factorInfo = " delayFactor:" + delayFactor;
        }
        final String lastInfo;
        if (lastConnectionTime != 0) {
            calendar.setTimeInMillis(lastConnectionTime);
            lastInfo = "LastAttempt:" + calendar.formatTime();
        }
        else {
            lastInfo = "LastAttempt:UNKNOWN";
        }
        // Records the planned attempt time rather than the call time, so the next computeDelay
        // measures elapsed time from that point.
        this.lastConnectionTime = now() + delay; // remember the time of the next attempt
        calendar.setTimeInMillis(lastConnectionTime);

        final StringBuilder sb = new StringBuilder(trepLog.toString());
        sb.append(" next attempt: ").append(calendar.formatTime()).append(" delay:").append(delay).append("ms; ").append(lastInfo)
                .append(" socketTimeout:").append(socketTimeout/1000).append("sec; ")
                .append(" base=").append(baseDelays[baseIndex]).append(" range=").append(range).append(factorInfo);
        log(sb.toString());
        // attempting the favourite endpoint again: widen the delays
        if (listStart) {
            increaseTimeout();
        }
        return delay;
    }

    private void increaseTimeout() {
        range = Math.min(range + rangeStep, maxRange);
        // Stops at the last entry, 60 s; range stops at 20 s the same way.
        baseIndex = Math.min(baseIndex + 1, baseDelays.length - 1);
        log("Timeout increased base=" + baseDelays[baseIndex] + " range=" + range);
    }

    private int computeDelay() {
        final long now = now(); // time to schedule next connection attempt

        // first time (restart)
        if (lastConnectionTime == 0) {
            // Marks this moment as the first attempt, so the next call measures its elapsed time
            // from here.
            lastConnectionTime = now;
            return 0;
        }

        // Each step adds 10 s and keeps the timeout between 20 s and 30 s: 10000 becomes 20000,
        // then 30000, where it stays.
        socketTimeout = Math.min(maxSocketTimeout, Math.max(socketTimeout + socketTimeoutStep, minSocketTimeout));

        final int rangeDelay = computeRangeDelay(true);

        // delay is the remaining time to the next attempt
        final long elapsed = now - lastConnectionTime;
        // Time already spent since the last attempt counts against the wait. For example, a target
        // of 17000 ms with 12000 ms elapsed gives 5000 ms; a negative result is clamped to 0.
        int delay = rangeDelay - (int) elapsed;
        if (delay < 0)
            delay = 0;

        return Math.min(maxDelay, delay);
    }

    // base delay plus the (optionally randomized) range plus the fixed delay, capped at maxDelay
    int computeRangeDelay(final boolean randomize) {
        int rangeDelay;
        if (!randomize)
            return Math.min(baseDelays[baseIndex] + range + ConnectionRetryPolicy.fixedDelay, maxDelay);

        if (range > 0) {
            // nextInt needs a positive bound, so a range of 0 is handled by the else branch.
            rangeDelay = random.nextInt(range);
        }
        else
            rangeDelay = range;

        return Math.min(baseDelays[baseIndex] + rangeDelay + fixedDelay, maxDelay);
    }

    // reduces the delay by the number of endpoints counted between the current one and the favourite
    static double computeDelayFactor(
            final List<ConnectionEndpoint> endPoints,
            final int currIndex,
            final ConnectionEndpoint favoriteAction,
            boolean chosenCurrentFavourite)
    {
        // Counts the positions from currIndex forward, wrapping around, up to and including the
        // favourite, plus the non-favourite positions before currIndex. The total is the divisor.
        boolean foundFavourite = false;
        int intervalCount = 0;

        // loop items from currIndex to the end
        for (int k = currIndex; !foundFavourite && k < endPoints.size(); k++) {
            intervalCount++;
            if (favoriteAction.equals(endPoints.get(k)))
                foundFavourite = true;

        }
        // not found: continue from the beginning of the list
        for (int k = 0; !foundFavourite && k < endPoints.size(); k++) {
            intervalCount++;
            if (favoriteAction.equals(endPoints.get(k)))
                foundFavourite = true;

        }
        foundFavourite = false;
        // loop items from currIndex back to the beginning
        for (int k = currIndex - 1; !foundFavourite && k >= 0; k--) {
            if (!favoriteAction.equals(endPoints.get(k))) {
                intervalCount++;
            }
            else
                foundFavourite = true;

        }
        // A backwards wrap is counted only while backing off and when no favourite was found
        // before currIndex.
        if (!foundFavourite && chosenCurrentFavourite) {
            // backing off: continue backwards from the end of the list
            for (int k = endPoints.size() - 1; !foundFavourite && k >= 0; k--) {
                if (!favoriteAction.equals(endPoints.get(k))) {
                    intervalCount++;
                }
                else
                    foundFavourite = true;

            }
        }
        final double factor = 1.0 / Math.max(1, intervalCount);
        // intervalCount is always at least 1 here, so the fallback to 1.0 is never taken.
        return factor > 0.0 ? factor : 1.0;
    }

    private static long now() {return System.currentTimeMillis();}

    private static void log(final String string) {
        final String s = logPrefix + string;
        AppLog.logInfo(s);
    }

}
