package obtator.jclient;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A form of rows with a caption, a field and a trailing component, aligned with the other panels
 * of its row group.
 */
class FormPanel extends JPanel {
    private final AlignedRowGroup group;
    /**
     * Index of the next row to add; removeAll resets it to 0.
     */
    private int rows;

    FormPanel(AlignedRowGroup group) {
        super(new GridBagLayout());
        this.group = group;
    }

    void addRow(JComponent... cells) {
        // Cells beyond the group's column count are dropped silently.
        for (int i = 0; i < cells.length && i < group.getColumns(); i++) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = i;
            c.gridy = rows;
            c.anchor = GridBagConstraints.WEST;
            // The first row gets no top gap. For example, row 2, column 0 gets the row gap on top
            // and column 0's gap on the left.
            c.insets = new Insets(rows == 0 ? 0 : group.getRowGap(), group.getColumnGap(i), 0, 0);
            // Only the field column, index 1, takes extra width, and only when the group
            // stretches.
            if (i == 1 && group.isStretch()) {
                c.weightx = 1.0;
                c.fill = GridBagConstraints.HORIZONTAL;
            }
            add(cells[i], c);
        }
        rows++;
        // The group realigns after every added row, so its column widths track this panel's newest
        // content.
        group.align();
    }

    @Override
    public void removeAll() {
        super.removeAll();
        rows = 0;
    }

    /** The preferred width of the widest cell of each column of this panel. */
    int[] getColumnWidths() {
        // A column with no component keeps width 0.
        int[] widths = new int[group.getColumns()];
        GridBagLayout layout = (GridBagLayout) getLayout();
        for (Component component : getComponents()) {
            int column = layout.getConstraints(component).gridx;
            widths[column] = Math.max(widths[column], component.getPreferredSize().width);
        }
        return widths;
    }
}
