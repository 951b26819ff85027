/*
 * Answers each second factor the test gateway asks for after the password. Each test logs in
 * through GatewayLogin on a raw socket. Before each login it starts an answer thread that waits
 * for the factor's dialog and fills it in on the event thread. Failures there are stored in FAILED
 * and rethrown after the test. The users file gives each user one factor kind, including expired
 * variants and a choice of device. The tests check passed logins, refused codes, session tokens,
 * telemetry reasons and the saved device choice.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.feature.telemetry.LoginTelemetryManager;
import obtator.feature.telemetry.LoginTelemetryRecord;
import obtator.feature.telemetry.Telemetry;
import obtator.jclient.login.LoginRecord;
import obtator.jconnection.SessionConnectionTest;
import obtator.jsetting.AuthSettings;
import obtator.jsetting.JtsSettings;
import stubs.gateway.GatewayAuth;

/** The second factors the gateway stand-in asks for after the password, answered in their dialogs. */
class SecondFactorTest {

    /**
     * Each line gives a user, a password and the factor the gateway challenges with; the last
     * field is "-" for every user.
     */
    private static final String USERS = "user carol carolpw card -\nuser olga olgapw card-expired -\nuser sam sampw sms -\n"
            + "user mo mopw mobile -\nuser hal halpw hardware -\nuser hex hexpw hardware-expired -\nuser dee deepw choice -\nuser pam pampw mobile-push -\n";

    /** What an answer on the event thread failed with; the test thread rethrows it at the test's end. */
    private static final AtomicReference<Throwable> FAILED = new AtomicReference<>();

    @AfterEach
    void rethrowTheAnswersFailure() throws Throwable {
        // getAndSet clears the slot, so one test's failure is not rethrown after the next test.
        Throwable t = FAILED.getAndSet(null);
        if (t != null) {
            throw t;
        }
    }

    /** Waits for a shown dialog of the type and answers it on the event thread. */
    private static <T extends Window> Thread answer(Class<T> type, Consumer<T> answer) {
        Thread t = new Thread(() -> {
            // Polls every 50 ms for up to 400 rounds, about twenty seconds; if no dialog shows by
            // then, the thread ends without answering.
            for (int i = 0; i < 400; i++) {
                Window w = Arrays.stream(Window.getWindows()).filter(x -> type.isInstance(x) && x.isShowing()).findFirst().orElse(null);
                if (w != null) {
                    synchronized (w.getTreeLock()) { } // a code box clears its answer on its shown event, queued by now
                    // The answer runs on the event thread, where Swing components are to be
                    // touched; this thread returns straight after queuing it.
                    SwingUtilities.invokeLater(() -> {
                        try {
                            answer.accept(type.cast(w));
                        } catch (Throwable e) {
                            // An assertion error thrown here would otherwise be lost on the event
                            // thread.
                            FAILED.set(e);
                        }
                    });
                    return;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.start();
        return t;
    }

    static JTextField field(Container c) {
        return find(c, JTextField.class);
    }

    static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            // Depth first: a matching component is returned before its children are searched, and
            // null comes back when nothing matches.
            T f = type.isInstance(k) ? type.cast(k) : k instanceof Container ? find((Container) k, type) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    void cardChallenge(@TempDir Path dir) throws Exception {
        try (GatewayLogin gw = new GatewayLogin(dir, USERS)) {
            answer(CardChallengeDialog.class, d -> {
                field(d.getContentPane()).setText("  ");
                CardChallengeDialog.submitCode(d); // an empty code is refused: the dialog stays
                assertTrue(d.isShowing());
                // cardAnswer supplies the code the gateway expects for this user.
                field(d.getContentPane()).setText(GatewayAuth.cardAnswer("carol"));
                CardChallengeDialog.submitCode(d);
            });
            String carol = gw.login("carol", "carolpw");
            assertTrue(GatewayLogin.passed(carol), carol);
            assertNotNull(AuthenticationHandler.getSessionToken());
            assertTrue(gw.logged("auth ok carol"));

            GatewayAuth.forgetTokens(); // no token login: the card is asked again
            answer(CardChallengeDialog.class, d -> {
                // A wrong code makes the gateway refuse the login, reported as reportError and
                // leaving no token.
                field(d.getContentPane()).setText("000");
                CardChallengeDialog.submitCode(d);
            });
            String failed = gw.login("carol", "carolpw");
            assertTrue(failed.contains("reportError"), failed);
            assertNull(AuthenticationHandler.getSessionToken());
            // the refused code ends the login's telemetry record with its reason, and the next attempt gets its own
            LoginTelemetryRecord refused = LoginTelemetryManager.getCurrentRecord();
            assertEquals("wrong_second_factor", refused.getReason());
            // The tracker already holds a new record, so the next attempt's reason does not
            // overwrite this one.
            assertNotSame(refused, Telemetry.getInstance().getLoginTracker());
            // This login ends at onLoginFailed: a wrong password fails before any second factor,
            // so no answer thread is started.
            String wrongPassword = gw.login("carol", "guess", "onLoginFailed");
            assertFalse(GatewayLogin.passed(wrongPassword), wrongPassword);
            assertEquals("wrong_pwd", LoginTelemetryManager.getCurrentRecord().getReason());

            // The card-expired user ends in reportError with no answer thread started.
            assertTrue(gw.login("olga", "olgapw").contains("reportError"));
        }
    }

    @Test
    void smsCode(@TempDir Path dir) throws Exception {
        try (GatewayLogin gw = new GatewayLogin(dir, USERS)) {
            answer(SmsCodeDialog.class, d -> {
                // Submitting the empty field is refused, and the dialog stays open.
                SmsCodeDialog.submitCode(d);
                assertTrue(d.isShowing());
                // Letters around the code still let the login pass.
                field(d.getContentPane()).setText("a" + GatewayAuth.codeFor("sam") + "x");
                SmsCodeDialog.submitCode(d);
            });
            String sam = gw.login("sam", "sampw");
            assertTrue(GatewayLogin.passed(sam), sam);
            assertTrue(gw.logged("auth ok sam"));
            GatewayAuth.forgetTokens();
            answer(SmsCodeDialog.class, d -> {
                field(d.getContentPane()).setText("1");
                SmsCodeDialog.submitCode(d);
            });
            assertTrue(gw.login("sam", "sampw").contains("reportError"));
        }
    }

    @Test
    void mobileToken(@TempDir Path dir) throws Exception {
        try (GatewayLogin gw = new GatewayLogin(dir, USERS)) {
            answer(MobileTokenDialog.class, d -> {
                // The dialog's own codeField and confirm are used here, not a searched field and
                // button.
                MobileTokenDialog.codeField(d).setText(GatewayAuth.codeFor("mo"));
                d.confirm();
            });
            String mo = gw.login("mo", "mopw");
            assertTrue(GatewayLogin.passed(mo), mo);
            assertTrue(gw.logged("auth ok mo"));
            // approved on the device: the finish closes the code dialog
            String pam = gw.login("pam", "pampw");
            assertTrue(GatewayLogin.passed(pam), pam);
            SessionConnectionTest.await(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof MobileTokenDialog && w.isShowing()), 20000);
            assertNotNull(AuthenticationHandler.getSessionToken());
        }
    }

    /** Types the code into the dialog's field and presses its OK button. */
    private static void pressOk(obtator.jutils.LoginTask d, String code) {
        field(d.getContentPane()).setText(code);
        ((javax.swing.JButton) d.getOptionPane().getOptions()[0]).doClick();
    }

    @Test
    void hardwareToken(@TempDir Path dir) throws Exception {
        try (GatewayLogin gw = new GatewayLogin(dir, USERS)) {
            answer(obtator.jutils.LoginTask.class, d -> pressOk(d, GatewayAuth.codeFor("hal")));
            String hal = gw.login("hal", "halpw");
            assertTrue(GatewayLogin.passed(hal), hal);
            assertTrue(gw.logged("auth ok hal"));
            GatewayAuth.forgetTokens();
            // A wrong hardware code ends in reportError and leaves no token.
            answer(obtator.jutils.LoginTask.class, d -> pressOk(d, "999"));
            assertTrue(gw.login("hal", "halpw").contains("reportError"));
            assertNull(AuthenticationHandler.getSessionToken());
            // For the expired hardware user, only the gateway's failed-auth log line is checked,
            // not the returned events.
            gw.login("hex", "hexpw");
            assertTrue(gw.logged("auth failed hex"));
        }
    }

    @Test
    void deviceChoiceIsAskedAndSaved(@TempDir Path dir) throws Exception {
        // The device choice is saved under the settings folder, so the folder points at this
        // test's directory.
        JtsSettings.getInstance().setJtsDir(dir.toString());
        try (GatewayLogin gw = new GatewayLogin(dir, USERS)) {
            answer(SelectAccountDialog.class, d -> {
                JList<?> list = find(d.getContentPane(), JList.class);
                // The first device's label must not contain the text of the unknown tag.
                assertFalse(list.getModel().getElementAt(0).toString().contains(obtator.trader.common.tag.TagKeys.UNKNOWN.getText()));
                // OK with no device selected asks for one and keeps the list open
                list.clearSelection();
                // Started before confirming, so the box that asks for a device is answered with
                // OK.
                answer(obtator.jutils.LoginTask.class, box -> box.getOptionPane().setValue(javax.swing.JOptionPane.OK_OPTION));
                SelectAccountDialog.performConfirm(d);
                assertTrue(d.isShowing());
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    // Selects the device whose holder type is 3; if several match, the last one
                    // wins.
                    if (ValueHolder.getValue((ValueHolder) list.getModel().getElementAt(i)).getType() == 3) {
                        list.setSelectedIndex(i);
                    }
                }
                SelectAccountDialog.performConfirm(d);
            });
            answer(CardChallengeDialog.class, d -> {
                field(d.getContentPane()).setText(GatewayAuth.cardAnswer("dee"));
                CardChallengeDialog.submitCode(d);
            });
            String dee = gw.login("dee", "deepw");
            assertTrue(GatewayLogin.passed(dee), dee);
            // The chosen device is what loadAuthToken reads back from the user's settings.
            assertEquals(AuthToken.FACTOR_3, AuthSettings.loadAuthToken(new LoginRecord("dee", "deepw").getUserSettings()));
        }
    }
}
