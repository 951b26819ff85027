package obtator.jtscomponents;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import obtator.trader.common.FontSizer;

/**
 * Buttons that keep one common width: each added button widens the group or takes its width.
 */
public class ButtonSizeGroup {
    private final List<JComponent> members = new ArrayList<>();

    public void add(JComponent button) {
        members.add(button);
        // Aligning on every add keeps the group even. Earlier members widen when a wider button
        // joins.
        FontSizer.alignWidths(0, members);
    }
}
