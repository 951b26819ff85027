package obtator.jtscomponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;

import obtator.jutils.StringUtils;

/** A grid of columns where components are contained in row-major order.
	Each row is sized according to the tallest element. Widths of columns between rows are aligned.
	It also allows for gaps between columns. */
public class ColumnGridLayout implements LayoutManager {
	private static final int defaultColumns = 2;
	public final static int defaultRowGap = 4;
	public final static int defaultColumnGap = 10;

	/** Stands in for the missing cells of the last row. */
	private final static Component spacer = Box.createRigidArea(new Dimension(1,1));

	public final static String USE_PREF_WIDTH_PROPERTY = "USE_PREF_WIDTH_PROPERTY";

	private final int columns;
	private final boolean checkVisibility;
	private final boolean trailingRow; // skip rows that have nothing visible
	private boolean compact;
	/**
	 * There is one gap per column, so setColumnGap needs an index from 0 to columns - 1.
	 */
	private final int[] columnGaps;
	private int rowGap = defaultRowGap;
	private boolean useAlignmentY;
	private boolean stretchLast;

	public int getColumns() {
		return columns;
	}

	public void enableStretchLast() {
		this.stretchLast = true;
	}

	public void setRowGap(int rowGap) {
		this.rowGap = rowGap;
	}

	public void setColumnGap(int column, int gap) {
		columnGaps[column] = gap;
	}

	public void setUseAlignmentY(boolean useAlignmentY) {
		this.useAlignmentY = useAlignmentY;
	}

	/** When set, rows without visible components still count towards the preferred height */
	public boolean isCompact() {
		return compact;
	}

	/** When set, rows without visible components still count towards the preferred height */
	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	public ColumnGridLayout() {
		this(defaultColumns);
	}

	public ColumnGridLayout(int columns) {
		this(columns, false);
	}

	public ColumnGridLayout(int columns, int columnGap, int rowGap) {
		this(columns, false, columnGap, rowGap);
	}

	public ColumnGridLayout(boolean checkVisible) {
		this(defaultColumns, checkVisible);
	}

	public ColumnGridLayout(boolean checkVisible, boolean trailing) {
		this(defaultColumns, checkVisible, trailing, defaultColumnGap, defaultRowGap);
	}

	public ColumnGridLayout(int columns, boolean checkVisible) {
		this(columns, checkVisible, defaultColumnGap, defaultRowGap);
	}

	public ColumnGridLayout(int columns, boolean checkVisible, int columnGap, int rowGap) {
		this(columns, checkVisible, checkVisible, columnGap, rowGap);
	}

	public ColumnGridLayout(int columns, boolean checkVisible, boolean trailing, int columnGap, int rowGap) {
		this.columns = columns;
		this.checkVisibility = checkVisible;
		this.trailingRow = trailing;
		this.rowGap = rowGap;

		columnGaps = new int[columns];
		for (int i = 0; i < columns; i++) {
			columnGaps[i] = columnGap;
		}
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * Needs at least one entry, so the layout requires columns >= 1.
	 */
	private static int maxHeight(Dimension[] dim) {
		int max = dim[0].height;
		for (int i = 1; i < dim.length; i++)
			max = Math.max(max, dim[i].height);
		return max;
	}

	/** Returns the preferred width of a column */
	protected int columnWidth(Container parent, int startIdx) {
		int result = 0;
		for (int i = startIdx; i < parent.getComponentCount(); i+=columns) {
			Component cmp = componentAtOrSpacer(parent, i);

			if (cmp instanceof PreferredWidthAware && ((PreferredWidthAware)cmp).usesPreferredWidth()) {
				// such components do not size the column
				continue;
			}

			boolean visible = true;
			if (checkVisibility) {
				visible = cmp.isVisible();
			}

			if (visible) {
				int preferredWidth = cmp.getPreferredSize().width;
				result = Math.max(result, preferredWidth);
			}
		}
		return result;
	}

	/** Returns a regular, spacer component if i is out of range of parent components count */
	private static Component componentAtOrSpacer(Container parent, int i) {
		Component cmp;
		if (i >= 0 && i < parent.getComponentCount()) {
			cmp = parent.getComponent(i);
		} else {
			cmp = spacer;
		}
		return cmp;
	}

	/** Returns the preferred dimensions for this layout given the components
		in the specified target container.
	    @param parent the component which needs to be laid out
        @see Container
        @see #minimumLayoutSize */
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int h = 0;
		// Compute rows
		boolean rowAdded = false;
		// Each row's height is its tallest preferred height. With trailingRow set, a row with no
		// visible component is skipped unless compact is set. The row gap goes only between
		// counted rows.
		for (int row = 0; row < parent.getComponentCount(); row += columns) {
			boolean visible = false;
			int rowHeight = 0;
			for (int col = 0; col < columns; col++) {
				Component cmp = componentAtOrSpacer(parent, row + col);
				if (!visible) {
					// Checks visibility on every component, whatever checkVisibility says.
					visible = cmp.isVisible();
				}
				rowHeight = Math.max(rowHeight, cmp.getPreferredSize().height);
			}
			if (!trailingRow || visible || compact) {
				if (rowAdded) {
					h += rowGap;
				}
				h += rowHeight;
				rowAdded = true;
			}
		}
		Insets insets = parent.getInsets();
		// Compute columns
		int w = 0;
		// The gap stored for column col goes after it, so the last column's gap never counts here.
		// Example: widths 80 and 120 with gap 10 and zero insets give a width of 210.
		for (int col = 0; col < columns; col++) {
			if (col > 0) {
				w += columnGaps[col - 1];
			}
			w += columnWidth(parent, col);
		}
		return new Dimension(insets.left+ w +insets.right, insets.top + h + insets.bottom);
	}

	/** Returns the minimum dimensions needed to layout the components
		contained in the specified target container.
	    @param target the component which needs to be laid out
        @see #preferredLayoutSize */
	@Override
	public Dimension minimumLayoutSize(Container target) {
		// The minimum is the preferred size, so the container is never given less.
		return preferredLayoutSize(target);
	}

	/** Lays out the container argument using this grid layout. */
	@Override
	public void layoutContainer(Container parent) {
		// Save column widths
		int[] colWidth = new int[columns];
		// Widths are worked out once per layout pass, so every row uses the same column widths.
		for (int i = 0; i < columns; i++) {
			colWidth[i] = columnWidth(parent, i);
		}

		Insets insets = parent.getInsets();
		int y = 0;
		boolean rowPlaced = false;

		// Layout components
		Component[] row = new Component[columns];
		Dimension[] dim = new Dimension[columns];
		int[] yoff = new int[columns];
		for (int i = 0; i < parent.getComponentCount(); i+=columns) {
			boolean visibleRow = false;
			for (int j = 0; j < columns; j++) {
				row[j] = componentAtOrSpacer(parent, i + j);
				dim[j] = row[j].getPreferredSize();
				if (!visibleRow) {
					visibleRow = isShowingContent(row[j]);
				}
			}
			// Compute row height
			int maxHeight = maxHeight(dim);
			for (int j = 0; j < columns; j++) {
				// Shorter cells are offset within the row. Example: row height 30 and cell height
				// 20 give an offset of (30 - 20) / 2 = 5. With alignment Y set to 1.0, the offset
				// is 10, putting the cell at the bottom.
				boolean centerVertically = dim[j].height != maxHeight;
				if (centerVertically) {
					if (useAlignmentY) {
						yoff[j] = Math.round(row[j].getAlignmentY() * (maxHeight - dim[j].height));
					} else {
						yoff[j] = (maxHeight - dim[j].height) / 2;
					}
				} else {
					yoff[j] = 0;
				}
			}
			// Offsets are still worked out first. A skipped row leaves its components at their
			// previous size and location.
			if (trailingRow && !visibleRow) {
				continue;
			}
			if (rowPlaced) {
				y += rowGap;
			}
			rowPlaced = true;
			// Place components in the respective columns
			for (int j = 0, x = 0; j < row.length; j++) {
				Component cmp = row[j];
				int w = colWidth[j];
				boolean usePrefWidth = hasPreferredWidthProperty(cmp);
				boolean lastColm = stretchLast;
				if (lastColm) {
					lastColm = j == columns - 1;
				}
				// Components marked with the client property keep their own preferred width. With
				// enableStretchLast, so does the last column. Following cells then start from this
				// width rather than the column width.
				if (usePrefWidth || lastColm) {
					w = cmp.getPreferredSize().width;
				}
				cmp.setSize(w, dim[j].height);
				cmp.setLocation(insets.left + x, insets.top + y + yoff[j]);
				// x moves on by the gap stored for the column just placed.
				x += w + columnGaps[j];
			}
			y += maxHeight(dim);
		}
	}

	private boolean hasPreferredWidthProperty(Component cmp) {
		if (!(cmp instanceof JComponent)) {
			return false;
		}
		// Any non-null value turns this on, even Boolean.FALSE.
		Object property = ((JComponent)cmp).getClientProperty(USE_PREF_WIDTH_PROPERTY);
		return property != null;
	}

	/** A label without text does not count as showing content */
	private static boolean isShowingContent(Component cmp) {
		// An empty or null label text counts as nothing shown, even if the label is visible.
		if (cmp instanceof JLabel && StringUtils.isEmpty(((JLabel)cmp).getText())) {
			return false;
		}
		return cmp.isVisible();
	}

}
