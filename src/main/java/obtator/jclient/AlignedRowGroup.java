package obtator.jclient;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the columns of several form panels aligned: each column is as wide as its widest cell in
 * any panel of the group.
 */
class AlignedRowGroup {
    private final int columns;
    private final int[] columnGaps;
    private final List<FormPanel> panels = new ArrayList<>();
    private int rowGap;
    private boolean stretch;

    AlignedRowGroup(int columns) {
        this.columns = columns;
        this.columnGaps = new int[columns];
    }

    void setRowGap(int rowGap) {
        this.rowGap = rowGap;
    }

    /** Gaps before the second, third ... column. */
    void setColumnGaps(int... gaps) {
        // Copies into index 1 onward, so column 0 keeps gap 0 and surplus gaps are dropped. For
        // example, 3 columns with gaps (4, 8, 12) give {0, 4, 8}.
        System.arraycopy(gaps, 0, columnGaps, 1, Math.min(gaps.length, columns - 1));
    }

    void setStretch(boolean stretch) {
        this.stretch = stretch;
    }

    void add(FormPanel panel) {
        panels.add(panel);
    }

    int getColumns() {
        return columns;
    }

    int getRowGap() {
        return rowGap;
    }

    int getColumnGap(int column) {
        return columnGaps[column];
    }

    boolean isStretch() {
        return stretch;
    }

    /** Gives every panel of the group the widest preferred width found for each column. */
    void align() {
        int[] widths = new int[columns];
        for (FormPanel panel : panels) {
            // Each panel must report at least as many widths as the group has columns.
            int[] own = panel.getColumnWidths();
            for (int i = 0; i < columns; i++) {
                widths[i] = Math.max(widths[i], own[i]);
            }
        }
        for (FormPanel panel : panels) {
            ((GridBagLayout) panel.getLayout()).columnWidths = widths.clone();
            panel.revalidate();
        }
    }
}
