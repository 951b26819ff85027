package obtator.trader.order.entry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel of rows, each a label-like component on the left and its field on the right.
 */
public class EntryPanel extends JPanel {

    private int rows;

    public EntryPanel() {
        super(new GridBagLayout());
    }

    public void addRow(JComponent left, JComponent right) {
        GridBagConstraints c = new GridBagConstraints();
        // Each call takes the next grid row, so rows appear in call order.
        c.gridy = rows++;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        add(left, c);
        c.gridx = 1;
        // Only the right column takes extra width and stretches; the left keeps its preferred
        // size, aligned west.
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(right, c);
    }
}
