/*
 * Checks that every way TraderAction and TagAction make a clickable control ends up calling the
 * action. The anonymous subclass records its name in runs on each call, and each test compares
 * runs with the clicks it made.
 */
package obtator.trader.action;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

import obtator.jtscomponents.plaf.modern.ModernUIUtils;
import obtator.trader.common.tag.TagKeys;

class TraderActionTest {

    /**
     * JUnit makes a new instance for each test, so runs starts empty every time.
     */
    private final List<String> runs = new ArrayList<>();

    private final TraderAction go = new TraderAction("Go") {
        @Override
        public void performAction(ActionEvent event) {
            runs.add(getName());
        }
    };

    @Test
    void everyButtonTheDialogsBuildRunsTheAction() {
        List<JButton> buttons = List.of(go.createButton(), go.createButton(false), go.createDefaultButton(),
                go.createStyledButton(new Font("Dialog", Font.PLAIN, 12), ModernUIUtils.ButtonStyle.DEFAULT));
        for (JButton b : buttons) {
            assertEquals("Go", b.getText());
            // doClick(0) presses and releases at once, with no visible delay.
            b.doClick(0);
        }
        assertEquals(List.of("Go", "Go", "Go", "Go"), runs);
    }

    @Test
    void tagActionTakesTranslatedNameAndRunsOnClick() {
        TagAction ok = new TagAction(TagKeys.OK) {
            @Override
            public void onAction(ActionEvent event) {
                runs.add(event.getActionCommand());
            }
        };
        JButton button = ok.getButton();
        // getButton hands back the same button on each call.
        assertSame(button, ok.getButton());
        assertEquals(TagKeys.OK.translate(), button.getText());
        button.doClick(0);
        assertEquals(1, runs.size());
    }

    @Test
    void linkComponentRunsTheAction() {
        JComponent link = go.createLinkComponent();
        link.setSize(100, 20);
        // A left-button release at (5, 5), inside the 100×20 bounds set above, with a click count
        // of one, is enough to fire the link.
        link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        assertEquals(List.of("Go"), runs);
    }
}
