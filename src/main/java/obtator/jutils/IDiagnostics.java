/*
 * Contract for a diagnostics sink that takes reported throwables and log4j log events, with
 * separate enabled and active switches and a clear operation.
 */
package obtator.jutils;

import mivalia.DontObfuscate;

import org.apache.logging.log4j.core.LogEvent;

public interface IDiagnostics extends DontObfuscate {
    void reportThrowable(Throwable throwable, boolean filter);

    void clear();

    boolean isEnabled();

    void setEnabled(boolean enable);

    boolean isActive();

    void setActive(boolean active);

    void logEvent(boolean filter, LogEvent event, Throwable throwable);
}
