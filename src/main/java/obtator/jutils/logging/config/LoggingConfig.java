package obtator.jutils.logging.config;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.Property;

import obtator.jutils.IDiagnostics;

/**
 * Sets up log4j for the launcher from launcher-log4j2.xml (console), and hands log
 * events on to the diagnostics service once one is applied.
 */
public final class LoggingConfig {
    private static final String CONFIG_RESOURCE = "launcher-log4j2.xml";
    private static final String DIAGNOSTICS_APPENDER = "Diagnostics";

    private static volatile IDiagnostics diagnostics;

    private LoggingConfig() {
    }

    /** Configures log4j; must run before the first logger is created. */
    public static void init() {
        // A configuration file given as a system property wins, and then this resource is not
        // loaded.
        if (System.getProperty("log4j2.configurationFile") == null) {
            Configurator.initialize(null, "classpath:" + CONFIG_RESOURCE);
        }
    }

    /** Log events go to the given diagnostics service while it is enabled; null stops them. */
    public static void applyDiagnostics(IDiagnostics diag) {
        // The target is set before the check below, so later calls swap or clear it without adding
        // a second appender.
        diagnostics = diag;
        final LoggerContext context = (LoggerContext) LogManager.getContext(false);
        final Configuration config = context.getConfiguration();
        // The appender is added at most once per configuration.
        if (config.getAppender(DIAGNOSTICS_APPENDER) != null) {
            return;
        }
        final Appender appender = new AbstractAppender(DIAGNOSTICS_APPENDER, null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                // The field is read once, so a concurrent change cannot turn it null between the
                // check and the call.
                final IDiagnostics current = diagnostics;
                if (current != null && current.isEnabled()) {
                    // log4j may reuse mutable events after append returns, so an immutable copy is
                    // handed on.
                    current.logEvent(true, event.toImmutable(), event.getThrown());
                }
            }
        };
        // The appender is started before it is attached, so the first event routed to it is
        // already handled.
        appender.start();
        config.addAppender(appender);
        config.getRootLogger().addAppender(appender, null, null);
        // Loggers pick up the new root appender only after this update.
        context.updateLoggers();
    }
}
