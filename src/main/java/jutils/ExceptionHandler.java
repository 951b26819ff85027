package jutils;

import mivalia.DontObfuscate;

import obtator.iserver.ServerBridgeProvider;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;

/**
 * Installs and implements the handler for uncaught exceptions.
 */
public class ExceptionHandler implements DontObfuscate {
    /**
     * System property key for registering an alternate AWT exception handler.
     */
    private static final String HANDLER_PROPERTY = "sun.awt.exception.handler";


    public static void install() {
        // The AWT event thread builds this class by name, so the class must keep a public no-arg
        // constructor and its handle method.
        System.setProperty(HANDLER_PROPERTY, ExceptionHandler.class.getName());
        Thread.setDefaultUncaughtExceptionHandler(new DefaultUncaughtHandler());
    }


    /**
     * Handles the uncaught exception from the AWT event dispatch thread, by reporting selected errors to
     * iServer and logging it.
     *
     * @param exception the exception that was thrown.
     */
    public void handle(final Throwable exception) {
        // When flags are present every exception is reported if reporting is on, then logged,
        // skipping the special cases below.
        final StringUtils[] flags = ArString.getFlags();
        if (flags != null) {
            if (ServerBridgeProvider.getInstance().isReportingEnabled()) {
                try {
                    ServerBridgeProvider.getInstance().reportException(exception);
                } catch (final Throwable ignored) {
                    //A failed report must not prevent the logging below.
                }
            }
            AppLog.logThrowable(exception);
            return;
        }
        boolean exitJvm = false;
        if (ServerBridgeProvider.getInstance().isReportingEnabled()) {
            // Monitor state errors are only given special treatment while reporting is enabled.
            exitJvm = exception instanceof IllegalMonitorStateException;
        }
        if (exitJvm) {
            //A monitor state error raised only from java.* classes is ignored.
            final StackTraceElement[] stack = exception.getStackTrace();
            // An empty or missing stack is treated as coming from java classes only, so the error
            // is dropped unlogged.
            boolean quitJVM = true;
            if (stack != null) {
                for (final StackTraceElement stackTraceElement : stack) {
                    if (!isJavaClass(stackTraceElement.getClassName())) {
                        quitJVM = false;
                        break;
                    }
                }
            }
            if (quitJVM) {
                return;
            }
            AppLog.logThrowable(exception);
            return;
        }

        // Out-of-memory sends only a short message, not the full exception, since building a full
        // report may need more memory.
        if (ServerBridgeProvider.getInstance().isReportingEnabled() && exception instanceof OutOfMemoryError) {
            try {
                ServerBridgeProvider.getInstance().reportMessage(
                        new StringBuilder("iServer run out of memory, ")
                                .append(exception.getMessage()));
            } catch (final Throwable ignored) {
                //A failed report must not prevent the logging below.
            }
        } else if (ServerBridgeProvider.getInstance().isReportingEnabled() && exception instanceof NoClassDefFoundError) {
            try {
                ServerBridgeProvider.getInstance().reportException(exception);
            } catch (final Throwable ignored) {
                //A failed report must not prevent the logging below.
            }
        }
        AppLog.logThrowable(exception);
    }


    private static boolean isJavaClass(final String className) {
        // Prefix match, so javax and any other class starting with "java" also count.
        return className.startsWith("java");
    }
}
