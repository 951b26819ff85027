/*
 * Exercises the launcher's message and input boxes on the Swing event thread. The queue test shows
 * messages through MessageDialogs, which gathers them into one LoginTask window whose option pane
 * message is an array of the pending texts. Once that window is answered, the next message opens a
 * fresh one. The modal test starts answerWhenShown's poller before each blocking display call, so
 * a background thread sets the answer once the box is visible. The code-entry test builds option
 * panes with the two custom pane UIs and finds their text fields with collect.
 */
package obtator.jutils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import obtator.jtscomponents.plaf.ThemeLookAndFeelTest;
import obtator.jauthentication.AuthDialogConfig;
import obtator.jutils.inputmethod.CodeEntryOptionPaneUI;
import obtator.jutils.inputmethod.NumericCodeOptionPaneUI;

class MessageDialogsTest {

    /** The launcher's look and feel, set up before any window as the program does. */
    @BeforeAll
    static void launcherLook() throws Exception {
        // Runs the setup through ThemeLookAndFeelTest.onEdt so the look and feel is in place
        // before any window in this class is made.
        ThemeLookAndFeelTest.onEdt(ThemeLookAndFeelTest::initLookAndFeel);
    }

    @Test
    void queuedMessagesShareOneDialogAndANewOneOpensAfterItCloses() throws Exception {
        MessageDialogs queue = new MessageDialogs(false);
        queue.show(null, "first", JOptionPane.INFORMATION_MESSAGE);
        queue.show(null, "second", JOptionPane.INFORMATION_MESSAGE);
        // An empty invokeAndWait returns only after every event queued before it has run, so the
        // dialog made by the queued show calls exists when the field is read.
        SwingUtilities.invokeAndWait(() -> { });
        LoginTask shown = queue.dialog;
        assertTrue(shown.isVisible());
        // Both texts sit in one array in the order they were shown, so a single window holds the
        // queue.
        assertArrayEquals(new Object[] { "first", "second" }, (Object[]) shown.getOptionPane().getMessage());
        queue.hide("first");
        assertArrayEquals(new Object[] { "second" }, (Object[]) shown.getOptionPane().getMessage());

        // Setting the pane's value is how the test answers the box; the second flush lets the
        // close handling run before queue.dialog is checked.
        SwingUtilities.invokeAndWait(() -> shown.getOptionPane().setValue(JOptionPane.OK_OPTION));
        SwingUtilities.invokeAndWait(() -> { });
        assertNull(queue.dialog);
        queue.show(null, "third", JOptionPane.WARNING_MESSAGE);
        SwingUtilities.invokeAndWait(() -> { });
        assertNotSame(shown, queue.dialog);
        // Disposed so the window does not stay showing, where answerWhenShown in another test
        // could pick it.
        SwingUtilities.invokeAndWait(queue.dialog::dispose);
    }

    @Test
    void modalBoxesReturnTheAnswerOrTheTypedText() throws Exception {
        // The poller has to start first because display does not return until the box is answered.
        answerWhenShown(pane -> pane.setValue(JOptionPane.YES_OPTION));
        assertEquals(JOptionPane.YES_OPTION, LoginTask.create(null, "Proceed?", JOptionPane.QUESTION_MESSAGE,
                JOptionPane.YES_NO_OPTION, null, false, true).display());

        answerWhenShown(pane -> {
            pane.setInputValue("42");
            pane.setValue(JOptionPane.OK_OPTION);
        });
        // Unlike the first call, this one passes an initial value of "" and true in the sixth
        // position, and display returns the typed string rather than an option index.
        assertEquals("42", LoginTask.create(null, "Code?", JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION, "", true, true).display());

        answerWhenShown(pane -> pane.setValue(JOptionPane.OK_OPTION));
        // Called from a plain thread, not the event thread; the 20 s join and the isAlive check
        // show the call returned once the box was answered.
        Thread worker = new Thread(() -> MessageBoxes.showMessageSafely(null, "Done", JOptionPane.INFORMATION_MESSAGE));
        worker.start();
        worker.join(20000);
        assertFalse(worker.isAlive());
    }

    @Test
    void codeFieldsTakeDigitsAndEnableTheSecondFieldOnceTheFirstIsFull() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JOptionPane pane = new JOptionPane("Enter both codes", JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            pane.setWantsInput(true);
            pane.setUI(new CodeEntryOptionPaneUI(new AuthDialogConfig().setTimeout(5).setRetries(6)));
            List<JTextField> fields = new ArrayList<>();
            collect(pane, fields);
            assertEquals(2, fields.size());
            JTextField second = fields.get(1);
            // The second field stays disabled until the first holds five characters: four keep it
            // off, five turn it on.
            assertFalse(second.isEnabled());
            fields.get(0).setText("1234");
            assertFalse(second.isEnabled());
            fields.get(0).setText("12345");
            assertTrue(second.isEnabled());

            JOptionPane numeric = new JOptionPane("Enter the code", JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            numeric.setWantsInput(true);
            numeric.setUI(new NumericCodeOptionPaneUI(new AuthDialogConfig()));
            List<JTextField> code = new ArrayList<>();
            collect(numeric, code);
            code.get(0).setText("12a4");
            // Non-digits are dropped as they arrive, so "12a4" becomes "124".
            assertEquals("124", code.get(0).getText());
            code.get(0).replaceSelection("56789");
            // Only three of "56789" are kept, giving six characters in all, so the field is capped
            // at six.
            assertEquals("124567", code.get(0).getText());
        });
    }

    /** Sets the answer on the option pane of the next message box shown. */
    private static void answerWhenShown(Consumer<JOptionPane> answer) {
        // Polls every 25 ms for up to 800 rounds, about 20 s, then gives up without answering.
        new Thread(() -> {
            for (int i = 0; i < 800; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof LoginTask && w.isShowing()) {
                        synchronized (w.getTreeLock()) { } // the box clears its answer on its shown event, queued by now
                        // invokeLater queues the answer behind the shown event, so the box has
                        // already cleared its answer when this one is set.
                        SwingUtilities.invokeLater(() -> answer.accept(((LoginTask) w).getOptionPane()));
                        return;
                    }
                }
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
    }

    /**
     * Walks the tree depth first in component order, so the first field found is the first one
     * laid out; a JTextField is taken whole and its own children are not searched.
     */
    private static void collect(Container c, List<JTextField> out) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                out.add((JTextField) child);
            } else if (child instanceof Container) {
                collect((Container) child, out);
            }
        }
    }
}
