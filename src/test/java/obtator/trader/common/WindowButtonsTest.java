/*
 * Tests the title-bar buttons of OnTopDialog: a pin toggle, a help button and a close button, in
 * that order. A stub BrowserLauncher counts its load calls. Each button is clicked on the event
 * thread, and the test checks the dialog's state after each click.
 */
package obtator.trader.common;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import obtator.jtscomponents.OnTopDialog;
import obtator.jtscomponents.WindowTitle;

class WindowButtonsTest {

    @Test
    void pinHelpAndCloseButtonsOfOnTopDialog() throws Exception {
        int[] helpOpened = new int[1];
        // The stub only counts load calls and returns an empty URL, so clicking help opens
        // nothing.
        BrowserLauncher help = new BrowserLauncher() {
            @Override
            public void load() {
                helpOpened[0]++;
            }

            @Override
            public String getUrl() {
                return "";
            }
        };
        OnTopDialog dialog = new OnTopDialog((Frame) null, new WindowTitle("Chrome"), false, help);
        try {
            SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
            List<AbstractButton> buttons = dialog.getHelper().getButtons();
            assertEquals(3, buttons.size());
            assertTrue(buttons.get(0) instanceof OnTopToggleButton);
            assertTrue(buttons.get(1) instanceof HelpButton);
            assertNotNull(buttons.get(2).getIcon(), "close icon from the shipped placeholder");

            List<Object> pinned = new ArrayList<>();
            // The listener collects each new value of the "tws_ontop" property, so the test can
            // check that the click fired exactly one event carrying true.
            dialog.addPropertyChangeListener("tws_ontop", e -> pinned.add(e.getNewValue()));
            SwingUtilities.invokeAndWait(() -> buttons.get(0).doClick(0));
            assertEquals(List.of(true), pinned, "the event carries the new on-top state");
            assertTrue(dialog.onTop());
            assertTrue(dialog.isAlwaysOnTop());
            // Clearing the flag through the dialog deselects the toggle. The button's state
            // follows the dialog, not only user clicks.
            SwingUtilities.invokeAndWait(() -> dialog.setOnTop(false));
            assertFalse(buttons.get(0).isSelected(), "the pin follows the dialog's flag");

            SwingUtilities.invokeAndWait(() -> buttons.get(1).doClick(0));
            assertEquals(1, helpOpened[0]);

            SwingUtilities.invokeAndWait(() -> buttons.get(2).doClick(0));
            // An empty task flushes anything the close click queued before visibility is checked.
            SwingUtilities.invokeAndWait(() -> { });
            assertFalse(dialog.isVisible());
        } finally {
            // Disposing in finally, on the event thread, releases the window even when an
            // assertion fails.
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
    }
}
