/*
 * Process-wide login timing monitor: callers report checkpoints through checkDelay, and each
 * logged checkpoint shows the time since the last reset, since the previous event on any thread
 * and since the previous event on the calling thread. In test mode, once a threshold taken from a
 * system property is exceeded, it sends one "Login Slow" diagnostics report on a daemon thread and
 * stores a time a week ahead in SettingsStore. turnOff resets the clocks and stops monitoring.
 */
package obtator.jclient;

import java.util.concurrent.atomic.AtomicLong;

import obtator.jsetting.SettingsStore;
import obtator.jutils.AppLog;
import obtator.jutils.CalendarClock;
import obtator.jutils.NamedThread;
import obtator.jutils.SLogging.DiagnosticsReport;
import obtator.jutils.StringUtils;

public class DelayReporter {
   /**
    * The property is in seconds, so "30" gives 30000 ms; a missing or non-numeric value leaves
    * Long.MAX_VALUE, which keeps monitoring off.
    */
   private static final long WARNING_THRESHOLD_MS = parseSeconds(System.getProperty("login.warning.threadhold.seconds"), 9223372036854775807L);
   private static final long WEEK_MS = 604800000L;
   private static final CalendarClock CALENDAR = new CalendarClock();
   public static final DelayReporter INSTANCE = new DelayReporter();
   private final AtomicLong lastEventTime;
   /**
    * Per-thread trackers, so each thread's delay is measured from its own previous event.
    */
   private final ThreadLocal<ThreadDelayTracker> threadTimes;
   private long lastReportTime;
   private boolean monitoring;
   private String lastTag;
   private String lastMethod;

   private DelayReporter() {
      this.lastEventTime = new AtomicLong(System.currentTimeMillis());
      this.threadTimes = new SessionThreadLocal(this);
      this.lastReportTime = System.currentTimeMillis();
      this.monitoring = false;
      this.lastTag = null;
      this.lastMethod = null;
      if (WARNING_THRESHOLD_MS != 9223372036854775807L) {
         this.monitoring = true;
         this.logDelay("Setting", "DelayReporter", "WARNING_TIME_THRESHOLD = " + WARNING_THRESHOLD_MS + "ms");
      }

   }

   public void turnOff() {
      this.logDelay("TURN OFF", "DelayReporter", "turnOff");
      this.lastReportTime = System.currentTimeMillis();
      this.lastEventTime.set(System.currentTimeMillis());
      this.monitoring = false;
   }

   private void logDelay(String tag, String cls, String method) {
      long now = System.currentTimeMillis();
      CALENDAR.setTimeInMillis(now);
      // getAndSet swaps the global time atomically, so concurrent callers each see a distinct
      // previous event.
      long previousGlobal = this.lastEventTime.getAndSet(now);
      long previousThread = this.threadTimes.get().swapTime(now);
      AppLog.logInfo(String.format("LOGIN_TIME_MONITOR\t %s %s since start = %s thread delay = %s global delay = %s tag=%s, cls=%s method=%s", this.monitoring, CALENDAR.formatTime(), now - this.lastReportTime, now - previousGlobal, now - previousThread, tag, cls, method));
      // Records the class, not the tag, because checkDelay compares its cls argument against this
      // field.
      this.lastTag = cls;
      this.lastMethod = method;
   }

   public void checkDelay(String tag, String cls, String method) {
      boolean testMode = LoginFrame.isTestMode();
      boolean logged = false;
      boolean sameTag = StringUtils.isEqual(this.lastTag, cls);
      if (testMode) {
         if (!sameTag && !StringUtils.isEqual(this.lastMethod, method)) {
            this.logDelay(tag, cls, method);
            logged = true;
         }

         // Keeps the start time from lying in the future, so the elapsed time is never negative.
         this.lastReportTime = Math.min(this.lastReportTime, System.currentTimeMillis());
         if (!this.monitoring) {
            return;
         }

         if (System.currentTimeMillis() - this.lastReportTime <= WARNING_THRESHOLD_MS) {
            return;
         }

         // Skips the report until the stored next-warning time, set a week ahead at the end of
         // this method, has passed.
         if (System.currentTimeMillis() <= SettingsStore.getLong("Logon", "LastWarning", 0L)) {
            return;
         }

         // Monitoring is cleared before the report starts, so each DelayReporter sends at most one
         // report.
         this.monitoring = false;
         if (!logged) {
            this.logDelay(tag, cls, method);
         }
      } else {
         // Outside test mode, checkpoints are only logged, once per change of class, and no report
         // is ever sent.
         if (!sameTag) {
            this.logDelay(tag, cls, method);
         }

         return;
      }

      DiagnosticsReport report = new DiagnosticsReport("Login Slow");
      NamedThread reporter = new DiagnosticsSender(this, "Logon Report", report);
      reporter.setDaemon(true);
      reporter.start();
      SettingsStore.setString("Logon", "LastWarning", Long.toString(System.currentTimeMillis() + 604800000L));
   }

   public static long parseSeconds(String value, long defaultValue) {
      try {
         return Long.parseLong(value) * 1000L;
      } catch (Exception e) {
         return defaultValue;
      }
   }
}
