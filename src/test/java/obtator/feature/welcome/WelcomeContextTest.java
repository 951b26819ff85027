/*
 * Drives the splash screen through WelcomeContext's static calls with a JFrame as the login
 * window, finding its labels by walking the component tree and using idle to let queued
 * event-thread work finish before each check. One test covers step counting, status text with
 * $sec, errors, the connectivity label, iconifying along with the parent and cancel; the other
 * covers the restart monitor and starting the next program on login success. Each test points the
 * settings at a temp folder and closes the splash and the parent afterwards.
 */
package obtator.feature.welcome;

import static obtator.jconnection.SessionConnectionTest.await;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jsetting.JtsSettings;

class WelcomeContextTest {
    @TempDir
    Path jts;
    private JFrame parent;

    @BeforeEach
    void setUp() throws Exception {
        // The temp folder also holds the script and marker of the second test.
        JtsSettings.getInstance().setJtsDir(jts.toString());
        SwingUtilities.invokeAndWait(() -> parent = new JFrame("login"));
    }

    @AfterEach
    void tearDown() throws Exception {
        WelcomeContext.close();
        SwingUtilities.invokeAndWait(parent::dispose);
    }

    private static SplashScreen shown() throws Exception {
        // Waits up to 20 s for the splash to exist and show, since it may appear asynchronously.
        await(() -> WelcomeContext.getSplashScreen() != null && WelcomeContext.getSplashScreen().isShowing(), 20000);
        return WelcomeContext.getSplashScreen();
    }

    private static void idle() throws Exception {
        // An empty task queued and awaited returns only after all earlier event-thread tasks have
        // run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static Component noIsp(Container c) {
        return find(c, k -> k instanceof JLabel && "No internet connectivity".equals(((JLabel) k).getText()));
    }

    private static Component find(Container c, Predicate<Component> p) {
        for (Component child : c.getComponents()) {
            // Searches children depth first and returns the first match, or null.
            Component found = p.test(child) ? child : child instanceof Container ? find((Container) child, p) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void splashStepsCountsDownAndClosesOnCancel() throws Exception {
        AtomicInteger cancelled = new AtomicInteger();
        WelcomeContext.setCancelCallback(cancelled::incrementAndGet);
        WelcomeContext.show(parent, "Server1", null);
        SplashScreen s = shown();
        // Showing the splash hides the login window.
        assertFalse(parent.isVisible());
        idle();
        assertNotNull(find(s, k -> k instanceof JLabel && "Logging in to Server1...".equals(((JLabel) k).getText())));

        WelcomeContext.showStep("Step0", null);
        Thread.sleep(250);
        WelcomeContext.showStep("connect", "ok");
        WelcomeContext.showStep("auth", "ok"); // within 200 ms of the last: not counted
        // Step0 and connect, 250 ms apart, give 2; auth right after connect is not counted, and
        // auth again after another 250 ms gives 3.
        assertEquals(2, s.getStep());
        Thread.sleep(250);
        WelcomeContext.showStep("auth", "start");
        assertEquals(3, s.getStep());

        WelcomeContext.setStatus("Waiting $sec seconds", false);
        idle();
        // With no countdown running, the $sec token is dropped and "..." is appended.
        assertEquals("Waiting seconds...", s.messageLabel().getText());
        WelcomeContext.showError("Connection lost", "wait", "reconnect");
        idle();
        assertTrue(find(s, k -> k instanceof JTextPane).isShowing()); // the system-status link
        WelcomeContext.setStatus("Reconnecting in $sec s", false);
        WelcomeContext.setCountdown(5);
        // After a countdown of 5, the first tick shows 4 in place of $sec.
        await(() -> "Reconnecting in 4 s...".equals(s.messageLabel().getText()), 20000); // its first tick

        WelcomeContext.setConnectionDown(true);
        idle();
        assertTrue(noIsp(s).isShowing());
        WelcomeContext.setConnectionDown(false);
        idle();
        assertFalse(noIsp(s).isShowing());

        parent.dispatchEvent(new WindowEvent(parent, WindowEvent.WINDOW_ICONIFIED));
        // Iconifying the parent iconifies the splash, and deiconifying it restores the splash.
        assertEquals(Frame.ICONIFIED, s.getExtendedState() & Frame.ICONIFIED);
        parent.dispatchEvent(new WindowEvent(parent, WindowEvent.WINDOW_DEICONIFIED));
        assertEquals(0, s.getExtendedState() & Frame.ICONIFIED);
        SwingUtilities.invokeAndWait(() -> s.setExtendedState(Frame.ICONIFIED));
        WelcomeContext.toFront(); // the login thread brings an iconified splash back
        idle();
        assertEquals(0, s.getExtendedState() & Frame.ICONIFIED);

        SwingUtilities.invokeAndWait(s::closeSplashScreen);
        // Closing the splash runs the cancel callback once and shows the cancelling text.
        assertEquals(1, cancelled.get());
        assertEquals("Cancelling...", s.messageLabel().getText());
    }

    @Test
    void splashClosesAfterSuccessAndRestartMonitorSeesProgress() throws Exception {
        // The restart property is set only while the monitor task runs.
        System.setProperty("restart", "1");
        try {
            WelcomeContext.show(parent, null, null);
            SplashScreen s = shown();
            WelcomeContext.showStep("Step0", null);
            // the 300 s monitor finds the login moving: it keeps the program running
            new SplashExitTask(s).run();
            // A login that has moved leaves the login state at 0.
            assertEquals(0, s.getLoginState());
        } finally {
            System.clearProperty("restart");
        }
        // the next program (mainJarName in the install folder) is started, the splash closes
        Path marker = jts.resolve("started");
        // The script writes the path it was started with into the marker file, proving it ran and
        // which file ran.
        Path next = Files.writeString(jts.resolve("next.sh"), "#!/bin/sh\necho \"$0\" > " + marker + "\n");
        // The script must be executable to be started as a process.
        assertTrue(next.toFile().setExecutable(true));
        System.setProperty("installDir", jts.toString());
        System.setProperty("mainJarName", "next.sh");
        SplashScreen s = WelcomeContext.getSplashScreen();
        try {
            // installDir and mainJarName point at the script, which is started as the next
            // program.
            WelcomeContext.onLoginSuccess();
        } finally {
            System.clearProperty("installDir");
            System.clearProperty("mainJarName");
        }
        idle();
        // After success the splash is cleared from WelcomeContext and no longer displayable.
        assertNull(WelcomeContext.getSplashScreen());
        assertFalse(s.isDisplayable());
        await(() -> Files.exists(marker), 20000);
        // The marker must hold the script's own path.
        assertEquals(next.toString(), Files.readString(marker).trim());
    }
}
