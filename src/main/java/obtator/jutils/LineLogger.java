/*
 * Line-oriented logging contract with three shared instances: AppLog info, standard output and
 * AppLog's info-message channel. The default methods first format the arguments with a
 * printf-style or MessageFormat pattern, then pass the result to log.
 */
package obtator.jutils;

import java.text.MessageFormat;

public interface LineLogger {
    LineLogger DEFAULT = new ApplicationLogger();
    LineLogger STDOUT = new StdoutLogger();
    LineLogger SECONDARY = new SecondaryLogger();

    void log(String message);

    default void logFormatted(String format, Object... args) {
        log(String.format(format, args));
    }

    default void logMessageFormat(String pattern, Object... args) {
        MessageFormat formatter = new MessageFormat(pattern);
        log(formatter.format(args));
    }

    boolean isEnabled();
}
