/*
 * Takes a snapshot of all live threads at construction, groups them by name with a trailing
 * hyphen-and-digits suffix removed, and formats the groups as a one-line text report.
 * logThreadReport builds and logs such a report for an OutOfMemoryError, but only after
 * setReportEnabled(true).
 */
package obtator.jutils.thread;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obtator.jutils.AppLog;

public class ThreadReport {

    /**
     * Insertion-ordered, so the report lists groups in the order the snapshot first met them.
     */
    private LinkedHashMap<String, ThreadInfo> threadMap;
    private int threadCount;
    private static boolean reportEnabled = false;

    public ThreadReport() {
        this.threadMap = new LinkedHashMap<String, ThreadInfo>();
        // The name must end in a hyphen followed by zero or more digits: "pool-3-thread-7" becomes
        // "pool-3-thread" and "worker-" becomes "worker", while "main" or "my-thread" stays whole.
        Pattern pattern = Pattern.compile(".*-[0-9]*");
        Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
        this.threadCount = threads.size();
        for (Thread oneThread : threads.keySet()) {
            String name = oneThread.getName();
            Matcher matcher = pattern.matcher(name);
            // group numbered threads ("pool-3" etc.) under their common prefix
            if (matcher.matches()) {
                name = name.substring(0, name.lastIndexOf("-"));
            }
            ThreadInfo threadInfo = threadMap.get(name);
            if (threadInfo == null) {
                threadInfo = new ThreadInfo();
                threadMap.put(name, threadInfo);
            }
            // Called once per thread in the group; getCount is the number buildReport prints
            // beside the group name.
            ThreadInfo.touch(threadInfo);
        }
    }

    public int getThreadCount() {
        return threadCount;
    }

    /**
     * Example with a non-null table: threads "pool-1-thread-1", "pool-1-thread-2" and "main" give
     * a header with total 3, then a "name(count) " part for each of the two groups.
     */
    public String buildReport() {
        StringBuilder sb = new StringBuilder();
        String[] table = ThreadTask.getStringTable();
        if (table != null) {
            if (this.threadMap.isEmpty()) {
                return sb.toString();
            }
            sb.append("there are total ").append(getThreadCount())
                    .append(" of live threads: ");
        }
        for (Map.Entry<String, ThreadInfo> entry : this.threadMap.entrySet()) {
            sb.append(entry.getKey()).append("(")
                    .append(entry.getValue().getCount()).append(") ");
            // With a null table no header is written and only the first group is returned.
            if (table == null) {
                return sb.toString();
            }
        }
        return sb.toString();
    }

    public static void setReportEnabled(boolean enable) {
        reportEnabled = enable;
    }

    /**
     * With a non-null string table, only errors whose message contains "native thread" are
     * reported, and the built report replaces the message; with a null table the error's own
     * message is logged. Failures while building or logging are caught and reported as one info
     * line instead of propagating.
     */
    public static void logThreadReport(OutOfMemoryError err) {
        String[] table = ThreadTask.getStringTable();
        if (!reportEnabled) {
            return;
        }
        String errMsg = err.getMessage();
        if (table != null) {
            if (errMsg == null) {
                return;
            }
            // only thread-creation failures get a report
            if (errMsg.indexOf("native thread") == -1) {
                return;
            }
        }
        String msg = errMsg;
        try {
            if (table != null) {
                msg = new ThreadReport().buildReport();
            }
            AppLog.logInfo(msg);
        } catch (Exception ex) {
            AppLog.logInfoMessage("fail to create threads report " + ex.getMessage());
        }
    }

}
