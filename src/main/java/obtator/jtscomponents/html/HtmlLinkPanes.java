/*
 * Shared factory for read-only HTML JTextPanes used as clickable links. Every factory goes through
 * buildPane, which sets up the pane and may wrap the text with linkify and attach hierarchy
 * listeners. createLinkPaneFull may add a link color rule and always adds an ActionClickListener
 * that reports releases inside the pane. Panes with the hierarchy listeners are resized by
 * resizePane to the width available in an enclosing JScrollPane viewport or LinkWrapper, with a
 * height that fits the number of wrapped lines. A single measuring label serves every resize call.
 */
package obtator.jtscomponents.html;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import obtator.jutils.StringUtils;
import obtator.trader.common.FontSizer;

public class HtmlLinkPanes {
	public static final String ACTION_HREF = "#action";
	private static final String LINK_STYLE_TEMPLATE = "a { color: %s; }";
	/**
	 * Single instance, because the constructor is private; all panes share its listeners and
	 * measuring label.
	 */
	private static final HtmlLinkPanes INSTANCE = new HtmlLinkPanes();
	/**
	 * Reused for each resize; every call overwrites its border, font and text.
	 */
	private final JLabel measureLabel = new JLabel();
	private final HierarchyBoundsListener boundsListener = new BoundsRelay(this);
	private final HierarchyListener hierarchyListener = new HierarchyRelay(this);

	public static HtmlLinkPanes getInstance() {
		return INSTANCE;
	}

	private HtmlLinkPanes() {
	}

	/**
	 * Only visible JTextPanes are resized; other components reaching this handler are ignored.
	 */
	private void onHierarchyChanged(HierarchyEvent e) {
		Component target = e.getComponent();
		if (!(target instanceof JTextPane)) {
			return;
		}
		if (target.isVisible()) {
			resizePane((JTextPane) target);
		}
	}

	public void resizePane(JTextPane pane) {
		int w = 0;
		Point location = null;
		// Inside a scroll pane, the available width is the viewport width minus the right insets
		// of the pane's ancestors below the viewport, and the location is the pane's position in
		// the viewport's view.
		JScrollPane scrollPane = (JScrollPane) SwingUtilities
				.getAncestorOfClass(JScrollPane.class, pane);
		if (scrollPane != null) {
			w = (int) ((scrollPane.getViewport().getWidth() - horizontalOffset(
					pane.getParent(), scrollPane.getViewport())) * 1.0);
			location = SwingUtilities.convertPoint(pane.getParent(),
					pane.getLocation(), scrollPane.getViewport().getView());
		}
		LinkWrapper wrapper = (LinkWrapper) SwingUtilities.getAncestorOfClass(
				LinkWrapper.class, pane);
		if (wrapper != null) {
			// A LinkWrapper supplies the width and location only when no scroll pane was found.
			if (scrollPane == null) {
				w = wrapper.getContentSize().width;
				location = SwingUtilities.convertPoint(pane.getParent(),
						pane.getLocation(), (Component) wrapper);
			}
		}
		// Nothing changes when no width or location was found, for example for a pane in neither
		// container.
		if ((w > 0) && (location != null)) {
			// Example: viewport 400, right insets 10, pane at x = 20 with a 5 + 5 border gives w =
			// 400 - 10 - 20 - 10 = 360 and a preferred width of 370.
			w -= location.x;
			int border = 0;
			if (pane.getBorder() != null) {
				Insets insets = pane.getBorder().getBorderInsets(pane);
				border = insets.left + insets.right;
				w -= border;
			}
			if (wrapper != null) {
				Insets insets = wrapper.insetsFor(pane);
				w -= insets.left + insets.right;
			}
			this.measureLabel.setBorder(null);
			this.measureLabel.setFont(pane.getFont());
			this.measureLabel.setText(pane.getText());
			// Height is the single-line label height times the number of lines the text wraps into.
			Dimension size = this.measureLabel.getPreferredSize();
			int labelW = size.width;
			int labelH = size.height;
			// Example: a label 450 wide with w = 200 gives ceil(2.25) = 3 lines, so the height is
			// 3 x labelH.
			int lineCount = (int) Math.ceil((double) labelW / w);
			pane.setPreferredSize(new Dimension(w + border, labelH
					* lineCount));
			pane.setSize(pane.getPreferredSize());
			pane.setMaximumSize(pane.getPreferredSize());
			// Inside a wrapper, refresh and repaint take the place of revalidate.
			if (wrapper != null) {
				wrapper.refresh();
				((JComponent) wrapper).repaint();
				return;
			}
			pane.revalidate();
		}
	}

	// Sums the right insets of the ancestors between the component and the target.
	private int horizontalOffset(Component component, Component target) {
		int offset = 0;
		// If target is not an ancestor, the loop sums right insets all the way to the root.
		for (Component comp = component; comp != null; comp = comp.getParent()) {
			if (comp == target) {
				break;
			}
			if ((comp instanceof JComponent)) {
				offset += ((JComponent) comp).getInsets().right;
			}
		}
		return offset;
	}

	public JTextPane createLinkPane(String content, ActionListener listener) {
		return createLinkPaneFull(content, UIManager.getFont("Label.font"),
				listener, true, true, true);
	}

	public JTextPane createWrappedLinkPane(String content,
			ActionListener listener) {
		return createFittedLinkPane(content, listener, true);
	}

	public JTextPane createFittedLinkPane(String content,
			ActionListener listener, boolean isLinked) {
		return createFontLinkPane(content, UIManager.getFont("Label.font"),
				listener, isLinked);
	}

	public JTextPane createFontLinkPane(String text, Font font,
			ActionListener listener, boolean isLinked) {
		return createLinkPaneFull(text, font, listener, true, isLinked, false);
	}

	public JTextPane createPlainLinkPane(String text, ActionListener listener) {
		return createLinkPaneWithFont(text, UIManager.getFont("Label.font"),
				listener);
	}

	public JTextPane createLinkPaneWithFont(String text, Font font,
			ActionListener listener) {
		return createLinkPaneFull(text, font, listener, false, true, false);
	}

	/**
	 * Linkifies the text but adds no resize listeners, and the caller's adapter replaces the
	 * ActionClickListener, so no ActionEvent is fired.
	 */
	public JTextPane createClickablePane(String text, Font font,
			MouseAdapter adapter) {
		JTextPane pane = buildPane(text, font, false, true);
		pane.addMouseListener(adapter);
		return pane;
	}

	/** The names other callers use for the factories above. */
	public JTextPane createTextPane(String content, ActionListener listener) {
		return createLinkPane(content, listener);
	}

	public JTextPane createPane(String text, Font font, ActionListener listener) {
		return createLinkPaneWithFont(text, font, listener);
	}

	public static String link(String text) {
		return linkify(text);
	}

	public static String toHtml(String text) {
		return linkify(text);
	}

	/**
	 * isLinkPrefixed attaches the resize listeners, isLinkSuffixed passes the text through
	 * linkify, and isProgrammatic adds the link color rule. createLinkPane sets all three;
	 * createFontLinkPane leaves out the color rule and linkifies only if asked;
	 * createLinkPaneWithFont only linkifies.
	 */
	public JTextPane createLinkPaneFull(String text, Font font,
			ActionListener listener, boolean isLinkPrefixed,
			boolean isLinkSuffixed, boolean isProgrammatic) {
		JTextPane pane = buildPane(text, font, isLinkPrefixed, isLinkSuffixed);
		if (isProgrammatic) {
			applyLinkStyle(pane);
		}
		pane.addMouseListener(new ActionClickListener(this, pane, listener));
		return pane;
	}

	private JTextPane buildPane(String text, Font font,
			boolean isLinkPrefixed, boolean isLinkSuffixed) {
		JTextPane pane = new JTextPane();
		pane.setEditorKit(new HTMLEditorKit());
		pane.setEditable(false);
		pane.setBackground(FontSizer.getPanelBackground());
		// A selection color equal to the background hides any selection highlight.
		pane.setSelectionColor(pane.getBackground());
		pane.setBorder(null);
		// Makes the HTML view fall back to the pane's font and foreground where the markup does
		// not set its own, so the font set below takes effect.
		pane.putClientProperty("JEditorPane.honorDisplayProperties",
				Boolean.TRUE);
		pane.setFont(font);
		pane.setText(isLinkSuffixed ? linkify(text) : text);
		// Kept unfocusable so the pane never takes keyboard focus from other controls.
		pane.setFocusable(false);
		if (isLinkPrefixed) {
			// The same two listener objects are added to every such pane.
			pane.addHierarchyBoundsListener(this.boundsListener);
			pane.addHierarchyListener(this.hierarchyListener);
		}
		return pane;
	}

	// Ensures the text has an anchor pointing at #action and is wrapped in <html>.
	public static String linkify(String text) {
		// Example: "Click <a>here</a>" becomes "<html>Click <a href=#action>here</a></html>", and
		// "Open" becomes "<html><a href=#action>Open</a></html>".
		int anchorIndex = text.indexOf("#action");
		if (anchorIndex < 0) {
			anchorIndex = text.indexOf("<a>");
			if (anchorIndex >= 0) {
				text = text.substring(0, anchorIndex + 2).concat(" href=")
						.concat("#action").concat(text.substring(anchorIndex + 2));
			}
			// From here any "<a" counts as an anchor, so text that already has its own anchor is
			// not wrapped in another.
			anchorIndex = text.indexOf("<a");
		} else {
			anchorIndex = text.indexOf("<a");
		}
		// Also reached when "#action" appears with no anchor tag at all.
		if (anchorIndex < 0) {
			text = "<a href=".concat("#action").concat(">").concat(text)
					.concat("</a>");
		}
		// anchorIndex is reused as a flag; text already starting with "<html>" is not wrapped
		// again.
		anchorIndex = text.startsWith("<html>") ? 1 : 0;
		if (anchorIndex == 0) {
			text = "<html>".concat(text).concat("</html>");
		}
		return text;
	}

	private static void applyLinkStyle(JTextPane pane) {
		StyleSheet styleSheet = new StyleSheet();
		// The color for this UIManager key passes through FontSizer.nonNullColor and becomes an
		// anchor color rule, added to this pane's document stylesheet only.
		Color themeColor = FontSizer.nonNullColor(UIManager.getColor(
				"Modern.textPrimaryBlue.foreground"));
		styleSheet.addRule(StringUtils.format(
				"a { color: %s; }",
				new String[] { StringUtils.toHtmlColor(themeColor) }));
		HTMLDocument document = (HTMLDocument) pane.getDocument();
		document.getStyleSheet().addStyleSheet(styleSheet);
	}

	/**
	 * Static hook that lets other classes in the package hand a hierarchy event to an instance's
	 * private handler.
	 */
	static void dispatchHierarchyEvent(HtmlLinkPanes owner,
			HierarchyEvent e) {
		owner.onHierarchyChanged(e);
	}
}
