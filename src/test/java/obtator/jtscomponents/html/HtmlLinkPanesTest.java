/*
 * Checks HtmlLinkPanes: a link pane turns a bare anchor into the #action link and fires its
 * listener only on a release inside its bounds, and linkify wraps text in html, linking plain text
 * whole and keeping text that already has an anchor.
 */
package obtator.jtscomponents.html;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

class HtmlLinkPanesTest {

    /**
     * The release is dispatched directly, with no press before it, at pane coordinates with button
     * 1.
     */
    private static void release(JTextPane pane, int x, int y) {
        pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void actionLinkFiresListenerOnlyForReleaseInsidePane() {
        List<ActionEvent> fired = new ArrayList<>();
        JTextPane pane = HtmlLinkPanes.getInstance().createLinkPane("Try the <a>demo</a>", fired::add);
        assertTrue(pane.getText().contains("href=\"#action\""), pane.getText());
        pane.setSize(120, 20);
        // x 130 lies past the pane's width of 120, so this release must fire nothing.
        release(pane, 130, 5);
        assertTrue(fired.isEmpty());
        release(pane, 10, 5);
        assertEquals(1, fired.size());
        assertEquals(HtmlLinkPanes.ACTION_HREF, fired.get(0).getActionCommand());
        assertSame(pane, fired.get(0).getSource());
    }

    @Test
    void linkifyWrapsPlainTextAndKeepsExistingLinks() {
        assertEquals("<html><a href=#action>Help</a></html>", HtmlLinkPanes.linkify("Help"));
        assertEquals("<html>See <a href='#action'>this</a></html>", HtmlLinkPanes.linkify("See <a href='#action'>this</a>"));
    }
}
