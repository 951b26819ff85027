/*
 * A popup menu that lists one row per key provider, each row holding a close button and a label
 * with the key, stacked top to bottom in an inner panel and shown just below the anchor component.
 * The popup is always at least as wide as the anchor. Package-level static accessors expose the
 * handlers, the rows, the inner panel and the key list to the helper listeners built in the
 * constructor, and relayout recomputes the popup size after the rows change.
 */
package obtator.jtscomponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

import obtator.AppInfo;
import obtator.jutils.StringUtils;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.IconResources;
import trader.common.ImageProvider;

public class ButtonPanel extends JPopupMenu {
	private static final Border labelBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
	private static int iconSize = 12;
	/** Guard read by the panels and windows of this package; non-null keeps them on their normal path. */
	private static final int[] FLAGS = new int[0];

	/**
	 * The constructor copies the caller's list into this one, so later changes to the caller's
	 * list leave it unchanged.
	 */
	private final List<KeyProvider> items;

	private final JComponent anchor;

	private final JPanel itemPanel = new JPanel();

	/**
	 * The combined left+right and top+bottom insets of the popup border, taken once at
	 * construction and added to the content size in resizePopup.
	 */
	private final Dimension borderSize;

	private final KeyHandler primaryHandler;

	private final KeyHandler secondaryHandler;

	private final List<FloatingPanel> rows = new ArrayList<>();

	private final Font font;

	public List<KeyProvider> getItems() {
		return items;
	}

	public ButtonPanel(JComponent anchor, List<KeyProvider> items, KeyHandler primaryHandler, KeyHandler secondaryHandler) {
		this(anchor, items, primaryHandler, secondaryHandler, null);
	}

	public ButtonPanel(JComponent anchor, List<KeyProvider> items, KeyHandler primaryHandler, KeyHandler secondaryHandler,
			Font font) {
		super();
		this.items = new ArrayList(items);
		this.secondaryHandler = secondaryHandler;

		this.anchor = anchor;
		this.primaryHandler = primaryHandler;
		setLayout(new BorderLayout());
		add(itemPanel, BorderLayout.LINE_START);
		itemPanel.setLayout(new BoxLayout(itemPanel, BoxLayout.Y_AXIS));
		itemPanel.setBorder(BorderFactory.createEmptyBorder());
		itemPanel.setBackground(Color.RED);
		this.font = font;
		// Read after super() has installed the popup menu's border, which the insets are taken
		// from.
		final Insets insets = getBorder().getBorderInsets(this);
		this.borderSize = new Dimension(insets.left + insets.right, insets.top + insets.bottom);
		itemPanel.setOpaque(false);
		for (KeyProvider keyProvider : this.items) {
			final FloatingPanel panel = new FloatingPanel(new HideAfterAction(this, keyProvider));
			rows.add(panel);
			final AbstractButton button = createButton();
			button.addActionListener(new RemoveAndRefreshListener(this, panel, keyProvider));
			final JLabel lbl = createLabel(keyProvider.getKey());
			lbl.setBorder(labelBorder);
			panel.add(button);
			panel.add(lbl);
			panel.add(Box.createHorizontalGlue());
			panel.setAlignmentX(LEFT_ALIGNMENT);
			panel.setOpaque(false);

			// Each row gets at least the anchor's inner width as its preferred width: with an
			// anchor 200 wide and insets of 5 on each side, a row wanting 150 becomes 190, while
			// one wanting 230 stays 230. The anchor's size is read here, at construction.
			final int width = anchor.getSize().width - anchor.getInsets().left - anchor.getInsets().right;
			panel.setPreferredSize(new Dimension(
				panel.getPreferredSize().width > width ? panel.getPreferredSize().width : width, panel.getPreferredSize().height));
			itemPanel.add(panel);
		}
		addPopupMenuListener(new PopupCleanupListener(this));
	}

	/**
	 * Replaces the no-argument show, placing the popup's top left corner at the anchor's bottom
	 * left corner.
	 */
	@Override
	public void show() {
		resizePopup();
		super.show(anchor, 0, (int) anchor.getBounds().getHeight());
	}

	private void resizePopup() {
		// Clearing the fixed size makes the inner panel compute its preferred size again from the
		// rows it holds now.
		itemPanel.setPreferredSize(null);
		final Dimension dim = itemPanel.getPreferredSize();
		final Dimension popupSize = new Dimension(dim.width + borderSize.width, dim.height + borderSize.height);
		// For example, content 180 wide plus 4 of border gives 184; an anchor 200 wide widens the
		// popup to 200.
		final int width = popupSize.width > anchor.getBounds().width ? popupSize.width : anchor.getBounds().width;
		setPopupSize(width, popupSize.height);
	}

	static int[] flags() {
		return FLAGS;
	}

	/** the rows, which hold a global mouse listener until destroyed */
	static List<FloatingPanel> getResources(ButtonPanel panel) {
		return panel.rows;
	}

	static KeyHandler getSelectionHandler(ButtonPanel panel) {
		return panel.primaryHandler;
	}

	static KeyHandler getRemovalHandler(ButtonPanel panel) {
		return panel.secondaryHandler;
	}

	static JPanel getContentArea(ButtonPanel panel) {
		return panel.itemPanel;
	}

	static List<KeyProvider> getKeys(ButtonPanel panel) {
		return panel.items;
	}

	static void relayout(ButtonPanel panel) {
		panel.resizePopup();
	}

	/**
	 * Only an ImageIcon is rescaled, and only when the scale is not 1; it becomes a square of the
	 * size AppInfo.getScaledSize gives. Any other icon is returned unchanged.
	 */
	private static Icon scaleIcon(Icon icon) {
		final float scale = AppInfo.getScale();
		Icon tmpIcon;
		if (scale == 1.0f) {
			tmpIcon = icon;
		} else if (icon instanceof ImageIcon) {
			final ImageIcon imgIcon = (ImageIcon) icon;
			final int size = AppInfo.getScaledSize(imgIcon.getIconHeight(), iconSize);
			final Image scaledImg = imgIcon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH);
			tmpIcon = new ImageIcon(scaledImg);
		} else {
			tmpIcon = icon;
		}
		return tmpIcon;
	}

	private JLabel createLabel(String title) {
		JLabel lbl = new JLabel(title);
		final int fontSize = AppInfo.getFontSize();
		// With no font given to the constructor, the label's default font is resized to the app
		// font size, or to 12 when that size is 0.
		Font font = StringUtils.isNull(this.font) ? lbl.getFont().deriveFont((float) (fontSize != 0 ? fontSize : 12)) : this.font;
		lbl.setFont(font);
		lbl.setForeground(Color.BLACK);
		return lbl;
	}

	private static AbstractButton createButton() {
		final JButton btn = new JButton();
		btn.setBorder(ComponentUtils.createScaledEmptyBorder(2, 2, 2, 2, AppInfo.getScale()));
		final ImageProvider ip = IconResources.redCloseUpIcon;

		btn.setIcon(scaleIcon(ip.getIcon()));
		btn.setRolloverIcon(scaleIcon(ip.getRolloverIcon()));
		btn.setPressedIcon(scaleIcon(ip.getPressedIcon()));
		// For example, a scale of 1.5 gives 12 * 1.5 = 18, an 18 by 18 button.
		final int size = (int) (iconSize * AppInfo.getScale());
		btn.setPreferredSize(new Dimension(size, size));
		btn.setMinimumSize(new Dimension(size, size));
		btn.setUI(new FlatButtonUI());
		// A fully transparent colour, with the content area left unfilled, so the rows behind show
		// through.
		btn.setBackground(new Color(255, 255, 255, 0));
		btn.setOpaque(true);
		btn.setContentAreaFilled(false);
		btn.setBorder(null);
		return btn;

	}

}
