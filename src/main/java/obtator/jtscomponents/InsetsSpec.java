package obtator.jtscomponents;

import java.awt.Insets;

/**
 * The gaps FormBuilder puts around its cells: outer at the panel edges, inner between cells, top
 * and bottom around each row.
 */
public class InsetsSpec {
	/**
	 * Top 2, outer 10 (left), bottom 2, inner 5 (right).
	 */
	private static final Insets DEFAULT_GAPS = new Insets(2, 10, 2, 5);
	private final Insets gaps;
	/**
	 * False by default. It zeroes only the top and bottom gaps, never the outer or inner ones.
	 */
	private boolean compact;

	/**
	 * Reads top and bottom from the insets, the outer gap from left and the inner gap from right. A
	 * null value takes 2 above and below a row, 10 at the edges and 5 between cells.
	 */
	public InsetsSpec(Insets gaps) {
		this.gaps = gaps != null ? gaps : DEFAULT_GAPS;
	}

	/** compact rows have no vertical gaps */
	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	public int getOuterGap() {
		return gaps.left;
	}

	public int getInnerGap() {
		return gaps.right;
	}

	public int getBottomGap() {
		return compact ? 0 : gaps.bottom;
	}

	/**
	 * Only package code can read the top gap, and compact makes it 0.
	 */
	static int top(InsetsSpec spec) {
		return spec.compact ? 0 : spec.gaps.top;
	}

	static int bottom(InsetsSpec spec) {
		return spec.getBottomGap();
	}

	static int outer(InsetsSpec spec) {
		return spec.getOuterGap();
	}

	static int inner(InsetsSpec spec) {
		return spec.getInnerGap();
	}

	/** an empty row is as high as the outer gap, compact or not */
	static int spacerGap(InsetsSpec spec) {
		// This reads left directly, so compact does not zero it.
		return spec.gaps.left;
	}
}
