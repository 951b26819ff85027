/*
 * Adds components to a panel row by row with GridBagConstraints whose grid position is RELATIVE,
 * so each cell lands right after the previous one and a REMAINDER width ends the row. Gaps come
 * from the shared InsetsSpec: the outer gap at the panel edges, the inner gap between cells, and
 * top and bottom gaps that compact mode sets to 0. Calls must therefore be made in visual order,
 * and each row method closes its own row.
 */
package obtator.jtscomponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** Class that helps you layout components on a panel using the Grid Bag
	Layout Manager. */
public class FormBuilder {
	private final JPanel panel;
	private final InsetsSpec spacing;
	/**
	 * When true, labels anchor EAST so they sit against their content; otherwise they anchor WEST.
	 */
	private boolean alignStart;

 	public InsetsSpec getGaps() {
		return spacing;
	}

	/** compact forms put no vertical gaps between rows */
	public void setCompact(boolean compact) {
		spacing.setCompact(compact);
	}

	public void setAlignStart(boolean alignStart) {
		this.alignStart = alignStart;
	}

 	public FormBuilder(JPanel panel) {
		this.panel = panel;
		// Uses the InsetsSpec defaults, with which a left label cell gets insets of 2 top, 10
		// left, 2 bottom and 5 right.
		spacing = new InsetsSpec(null);
	}

	public FormBuilder(JPanel panel, InsetsSpec spacing) {
		this.panel = panel;
		this.spacing = spacing;
	}

	/**
	 * Three cells: the label keeps its preferred size, the content has weightx 1.0 and so takes
	 * all extra width, and the right cell ends the row and fills horizontally without claiming
	 * extra width.
	 */
	public void addRow(JComponent labelL, JComponent content, JComponent labelR) {
		// Left cell
		int anchor = alignStart ? GridBagConstraints.EAST : GridBagConstraints.WEST;
		panel.add(labelL, new GridBagConstraints(
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
			1, 1, 0, 0,
			anchor, GridBagConstraints.NONE,
			new Insets(InsetsSpec.top(spacing), InsetsSpec.outer(spacing), InsetsSpec.bottom(spacing), InsetsSpec.inner(spacing)),
			0, 0));
		// Center cell
		panel.add(content, new GridBagConstraints(
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
			1, 1, 1.0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(InsetsSpec.top(spacing), InsetsSpec.inner(spacing), InsetsSpec.bottom(spacing), InsetsSpec.inner(spacing)),
			0, 0));
		// Right cell
		panel.add(labelR, new GridBagConstraints(
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
			GridBagConstraints.REMAINDER, 1, 0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(InsetsSpec.top(spacing), InsetsSpec.inner(spacing), InsetsSpec.bottom(spacing), InsetsSpec.outer(spacing)),
			0, 0));
	}

	/**
	 * Same three-cell row, but the caller supplies each cell's insets and weightx, so spare width
	 * is shared in proportion to wtL, wtC and wtR.
	 */
	public void addRow3Weighted(JComponent labelL, JComponent content, JComponent labelR,
		Insets insL, Insets insC, Insets insR, double wtL, double wtC, double wtR) {
		// Left cell
		int anchor = alignStart ? GridBagConstraints.EAST : GridBagConstraints.WEST;
		panel.add(labelL, new GridBagConstraints(
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
			1, 1, wtL, 0,
			anchor, GridBagConstraints.NONE, insL, 0, 0));
		// Center cell
		panel.add(content, new GridBagConstraints(
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
			1, 1, wtC, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insC, 0, 0));
		// Right cell
		panel.add(labelR, new GridBagConstraints(
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
			GridBagConstraints.REMAINDER, 1,
			wtR, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insR, 0, 0));
	}

	/**
	 * The label spans two grid columns and the content takes the rest of the row; both have
	 * weightx 0, so this row on its own claims no extra width.
	 */
	public void addRow2(JComponent label, JComponent content) {
		// Label
		int anchor = alignStart ? GridBagConstraints.EAST : GridBagConstraints.WEST;
		panel.add(label, new GridBagConstraints(
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
			2, 1, 0, 0,
			anchor, GridBagConstraints.NONE,
			new Insets(InsetsSpec.top(spacing), InsetsSpec.outer(spacing), InsetsSpec.bottom(spacing), InsetsSpec.inner(spacing)),
			0, 0));

		// Value
		panel.add(content, new GridBagConstraints(
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
			GridBagConstraints.REMAINDER, 1,
			0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(InsetsSpec.top(spacing), InsetsSpec.inner(spacing), InsetsSpec.bottom(spacing), InsetsSpec.outer(spacing)),
			0, 0));
	}

	/**
	 * Two cells in which the content ends the row and takes all extra width; the caller supplies
	 * the insets of both cells.
	 */
	public void addRow2Insets(JComponent label, JComponent content, Insets insets0, Insets insets1) {
		// Label
		int anchor = alignStart ? GridBagConstraints.EAST : GridBagConstraints.WEST;
		panel.add(label, new GridBagConstraints(
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
			1, 1, 0, 0,
			anchor, GridBagConstraints.NONE, insets0, 0, 0));
		// Content
		panel.add(content, new GridBagConstraints(
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
			GridBagConstraints.REMAINDER, 1,
			1.0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			insets1, 0, 0));
	}

	public void addRow(JComponent label, JComponent content) {
		addRow2Insets(label, content,
			new Insets(InsetsSpec.top(spacing), InsetsSpec.outer(spacing), InsetsSpec.bottom(spacing), InsetsSpec.inner(spacing)),
			new Insets(InsetsSpec.top(spacing), InsetsSpec.inner(spacing), InsetsSpec.bottom(spacing), InsetsSpec.outer(spacing)));
	}

	/**
	 * The component has the whole row to itself but keeps its preferred size, left-aligned with
	 * outer gaps on both sides; addWideRow(JComponent) builds the same constraints.
	 */
	public void addFullRow(JComponent value) {
		panel.add(value, new GridBagConstraints(
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
			GridBagConstraints.REMAINDER, 1,
			1.0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(InsetsSpec.top(spacing), InsetsSpec.outer(spacing), InsetsSpec.bottom(spacing), InsetsSpec.outer(spacing)),
			0, 0));
	}

	/**
	 * An empty transparent panel whose height comes only from its top inset, the outer gap, which
	 * is 10 pixels with the default spacing.
	 */
	public void addSpacerRow() {
		JPanel spacer = new JPanel();
		spacer.setOpaque(false);
		panel.add(spacer, new GridBagConstraints(
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
			GridBagConstraints.REMAINDER, 1,
			0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(InsetsSpec.spacerGap(spacing), 0, 0, 0),
			0, 0));
	}

	public void addWideRow(JComponent value) {
		panel.add(value, new GridBagConstraints(
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
			GridBagConstraints.REMAINDER, 1,
			1.0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(InsetsSpec.top(spacing), InsetsSpec.outer(spacing), InsetsSpec.bottom(spacing), InsetsSpec.outer(spacing)),
			0, 0));
	}

	/** a label cell and content that fills the rest of the row */
	public void addWideRow(JComponent label, JComponent content) {
		addRow(label, content);
	}

	/**
	 * Like addWideRow, but the component is stretched across the full row width.
	 */
	public void addWideFilledRow(JComponent value) {
		panel.add(value, new GridBagConstraints(
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
			GridBagConstraints.REMAINDER, 1,
			1.0, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(InsetsSpec.top(spacing), InsetsSpec.outer(spacing), InsetsSpec.bottom(spacing), InsetsSpec.outer(spacing)),
			0, 0));
	}

	/**
	 * Takes weighty 1.0 and fills both ways, so this row absorbs spare vertical space as well as
	 * horizontal space.
	 */
	public void addExpandingRow(JComponent value) {
		panel.add(value, new GridBagConstraints(
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
			GridBagConstraints.REMAINDER, 1,
			1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(InsetsSpec.top(spacing), InsetsSpec.outer(spacing), InsetsSpec.bottom(spacing), InsetsSpec.outer(spacing)),
			0, 0));
	}

 	/** Adds the components as a single row to a container using GridBagLayout.
 		The last component takes the remainder of the row. */
 	public static GridBagConstraints addComponentsRow(Container container,
		GridBagLayout layout, int height, Component... components) {
		return addComponents(container, layout, height, 0, components);
	}

	/**
	 * One GridBagConstraints object is reused for every component, which works because
	 * setConstraints stores a copy. Widths run 1, 1, ..., RELATIVE, REMAINDER: three components
	 * get 1, RELATIVE and REMAINDER, and a single component gets REMAINDER. Only the last
	 * component gets weightx 1.0, and the returned constraints hold its values.
	 */
	public static GridBagConstraints addComponents(Container container, GridBagLayout layout, 
		int height, int weighty, Component... components) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridheight = height;
		gbc.weighty = weighty;
		int len = components.length-1;
		for (int i = 0; i < components.length; i++) {
			Component c = components[i];
			boolean last = i==len;
			boolean lastbutone = i==len-1;
			gbc.gridwidth = last ? GridBagConstraints.REMAINDER : lastbutone ? GridBagConstraints.RELATIVE : 1;
			gbc.weightx = last ? 1.0 : 0;
			layout.setConstraints(c, gbc);
			container.add(c);
		}
		return gbc;
	}
}
