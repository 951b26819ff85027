package jutils;

import obtator.jutils.thread.ThreadReport;

/**
 * Uncaught exceptions of any thread go to the ExceptionHandler; an out-of-memory error first
 * gets a thread report.
 */
public class DefaultUncaughtHandler implements Thread.UncaughtExceptionHandler {

    /**
     * One handler per instance, reused for every thread.
     */
    private final ExceptionHandler handler = new ExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        if (exception instanceof OutOfMemoryError) {
            // Logged before the handler runs, so the report is written even if handling itself
            // fails.
            ThreadReport.logThreadReport((OutOfMemoryError) exception);
        }
        handler.handle(exception);
    }
}
