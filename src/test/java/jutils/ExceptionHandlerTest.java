/*
 * Captures events of the AppLog logger through an appender added before each test and removed
 * after, while the default uncaught-exception handler, the logger level and the thread-report flag
 * are saved or reset afterwards. One test installs ExceptionHandler and checks that an uncaught
 * exception and an OutOfMemoryError are logged, the latter with a thread report; the other checks
 * ExceptionThrottle's call-site flag.
 */
package jutils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import obtator.jutils.AppLog;
import obtator.jutils.thread.ExceptionThrottle;
import obtator.jutils.thread.ThreadReport;

class ExceptionHandlerTest {

    /**
     * A copy-on-write list takes events appended from the failing thread while the test thread
     * streams over them.
     */
    private final List<LogEvent> events = new CopyOnWriteArrayList<>();
    private final AbstractAppender capture = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
        @Override
        public void append(LogEvent event) {
            // toImmutable keeps a stable copy, since log4j may reuse the mutable event object it
            // passes in.
            events.add(event.toImmutable());
        }
    };
    private Logger appLog;
    private Level level;
    private Thread.UncaughtExceptionHandler previous;

    @BeforeEach
    void listen() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        appLog = (Logger) LogManager.getLogger(AppLog.class);
        level = appLog.getLevel();
        capture.start();
        appLog.addAppender(capture);
        // INFO lets info-level messages, such as the thread report, reach the appender.
        appLog.setLevel(Level.INFO);
    }

    @AfterEach
    void restore() {
        appLog.removeAppender(capture);
        appLog.setLevel(level);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        ThreadReport.setReportEnabled(false);
    }

    @Test
    void uncaughtExceptionsAreLoggedAndOutOfMemoryGetsAThreadReport() throws Exception {
        ExceptionHandler.install();
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        t.start();
        // join returns only after the handler has run on the dying thread, so the event is already
        // recorded.
        t.join();
        assertTrue(events.stream().anyMatch(e -> e.getThrown() instanceof IllegalStateException && "boom".equals(e.getThrown().getMessage())));

        ThreadReport.setReportEnabled(true);
        // The handler is called directly with a constructed error instead of exhausting memory.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new OutOfMemoryError("unable to create native thread"));
        // The thread report is recognized by its message prefix.
        assertTrue(events.stream().anyMatch(e -> e.getMessage().getFormattedMessage().startsWith("there are total ")));
        assertTrue(events.stream().anyMatch(e -> e.getThrown() instanceof OutOfMemoryError));
    }

    @Test
    void throttleFlagsACallSiteRepeatedWithinItsInterval() {
        Timer timer = new Timer(true);
        ExceptionThrottle throttle = new ExceptionThrottle(60_000, timer);
        Throwable[] sameSite = new Throwable[2];
        for (int i = 0; i < 2; i++) {
            // Both exceptions are built on the same source line, so their stack traces share a
            // call site: the first is not flagged, the second within 60 s is, and one from another
            // line is not.
            sameSite[i] = new RuntimeException("same line");
        }
        assertFalse(throttle.shouldLog(sameSite[0]));
        assertTrue(throttle.shouldLog(sameSite[1]));
        assertFalse(throttle.shouldLog(new RuntimeException("other line")));
        // cancel stops the throttle's timer work; the timer thread is a daemon either way.
        throttle.cancel();
    }
}
