package obtator.jtscomponents;

import java.util.ArrayList;

import javax.swing.JComponent;

import obtator.trader.common.FontSizer;

/**
 * Buttons laid out side by side that share one width.
 */
@SuppressWarnings("serial")
public class ButtonRow extends ArrayList<JComponent> {

    /** gives every button the widest preferred width among them */
    public void equalizeSizes() {
        // Only buttons already in the list are sized; ones added later need another call.
        FontSizer.alignWidths(0, this);
    }
}
