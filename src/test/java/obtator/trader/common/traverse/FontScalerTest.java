/*
 * Tests FontScaler attached through TraverserFactory. It sets the font size from a FontSizer on
 * every component of a tree and keeps each font's style. Components marked NonTraversable are
 * skipped, and children added after attaching are handled too.
 */
package obtator.trader.common.traverse;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import obtator.trader.common.FontSizer;

class FontScalerTest {

    /**
     * Size 31 and bold stand apart from the FontSizer size, so both a change of size and a kept
     * style show.
     */
    private static final Font BIG = new Font("Dialog", Font.BOLD, 31);

    @SuppressWarnings("serial")
    static class Skipped extends JLabel implements NonTraversable {
    }

    @Test
    void pushesFontSizeThroughTreeAndLaterChildren() {
        FontSizer settings = new FontSizer() { };
        int size = settings.getFontSize();
        JLabel label = new JLabel("a");
        JButton button = new JButton("b");
        JComboBox<String> combo = new JComboBox<>(new String[] {"x"});
        Skipped skipped = new Skipped();
        // The null is left out of the row, so inner gets two children.
        JPanel inner = FontSizer.createRow(button, null, combo);
        JPanel root = FontSizer.createColumn(label, inner, skipped);
        for (java.awt.Component c : List.of(root, label, inner, button, combo, skipped)) {
            c.setFont(BIG);
        }
        TraverserFactory.attach(new FontScaler(settings), root).attach();
        for (java.awt.Component c : List.of(root, label, inner, button, combo)) {
            assertEquals(size, c.getFont().getSize(), c.getClass().getName());
            assertEquals(Font.BOLD, c.getFont().getStyle());
        }
        // The NonTraversable label is not touched and keeps size 31.
        assertEquals(31, skipped.getFont().getSize());
        assertEquals(2, inner.getComponentCount(), "null entries are left out of a row");

        JLabel later = new JLabel("c");
        later.setFont(BIG);
        inner.add(later);
        // This label was added after attach and is still resized, so children added later are
        // picked up.
        assertEquals(size, later.getFont().getSize());
    }
}
