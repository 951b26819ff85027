/*
 * Drives the static PasswordNoticeDialog entry points and finds each result on screen by its text.
 * shown polls the open windows until a showing notice's text pane contains the wanted text. The
 * test checks that later notices reuse the first window and that closing runs a close action.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PasswordNoticeTest {

    private static PasswordNoticeDialog shown(String text) throws Exception {
        // Up to 600 tries, 30 ms apart (about 18 seconds), before the AssertionError.
        for (int i = 0; i < 600; i++) {
            PasswordNoticeDialog d = (PasswordNoticeDialog) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof PasswordNoticeDialog && w.isShowing()).findFirst().orElse(null);
            String[] shownText = {""};
            if (d != null) {
                // the text is read on the event thread, which changes it
                SwingUtilities.invokeAndWait(() -> shownText[0] = SecondFactorTest.find(d.getContentPane(), JTextPane.class).getText());
            }
            if (shownText[0].contains(text)) {
                return d;
            }
            Thread.sleep(30);
        }
        throw new AssertionError("no notice with " + text);
    }

    @Test
    void noticesShowTheirTextAndTheLastOneRunsItsCloseAction() throws Exception {
        PasswordNoticeDialog.showExpiryNotice(5, null);
        PasswordNoticeDialog first = shown("expires in 5 days");
        CountDownLatch closed = new CountDownLatch(1);
        PasswordNoticeDialog.showExpiredNotice(null, closed::countDown);
        shown("has expired");
        // the lockout (as the login connection reports it) replaces the text in the same window
        PasswordNoticeDialog.showLockoutNotice(null, closed::countDown);
        // This is the same dialog object the expiry notice opened, so the notices share one
        // window.
        assertSame(first, shown("locked"));
        PasswordNoticeDialog.show(null, closed::countDown);
        PasswordNoticeDialog expired = shown("has expired");
        SwingUtilities.invokeAndWait(() -> PasswordNoticeDialog.notifyClosed(expired));
        // The latch needs one countdown, and all three close actions share it.
        assertTrue(closed.await(10, TimeUnit.SECONDS));
        assertFalse(PasswordNoticeDialog.isNoticeShowing());
    }
}
