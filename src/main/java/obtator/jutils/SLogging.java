package obtator.jutils;

/**
 * Throwable types that carry log entries: warnings logged with a stack, and diagnostics reports.
 */
public final class SLogging {

    private SLogging() {
    }

    /**
     * A warning logged with the stack of the code that raised it; the flag marks warnings that are
     * passed on only for paper contexts.
     */
    public static class Warning extends RuntimeException {
        private final boolean warnFlag;

        public Warning(String message) {
            this(message, false);
        }

        public Warning(String message, boolean warnFlag) {
            super(message);
            this.warnFlag = warnFlag;
        }

        public boolean isWarnFlag() {
            return warnFlag;
        }
    }

    /**
     * A report handed to the diagnostics service; its stack shows where it was raised.
     */
    public static class DiagnosticsReport extends Exception {
        public DiagnosticsReport(String title) {
            super(title);
        }
    }
}
