/*
 * Builds a message panel with the given component on top and, beneath it, an icon beside a column
 * that holds a hide-window button above an HTML text pane created for the given url. The
 * constructor calls buildLayout once, which creates and styles the text pane, and updateUI
 * restyles that same pane when the look and feel changes.
 */
package obtator.jclient;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.Border;

import obtator.jtscomponents.NamedButton;
import obtator.jtscomponents.html.HtmlLinkPanes;
import obtator.jtscomponents.plaf.TextPaneStyler;
import obtator.trader.common.IconResources;
import obtator.trader.common.ComponentUtils;

public class HtmlMessagePanel extends JPanel {
	private static final int LABEL_WIDTH = 115;
	private JTextPane textPane;
	private NamedButton toolbar;

	public HtmlMessagePanel(String url, Border labelBorder, JComponent labelCmp) {
		buildLayout(url, labelBorder, labelCmp);
	}

	/**
	 * JPanel's constructor calls updateUI before buildLayout assigns textPane, so the pane is null
	 * on that first call; in test mode that case returns without styling.
	 */
	@Override
	public void updateUI() {
		boolean testMode = LoginFrame.isTestMode();
		super.updateUI();
		JTextPane pane = this.textPane;
		if (testMode) {
			if (pane == null) {
				return;
			}
			pane = this.textPane;
		}
		TextPaneStyler.apply(pane);
	}

	private void buildLayout(String url, Border labelBorder, JComponent labelCmp) {
		// Axis 1 stacks the children vertically: labelCmp first, then bottomPanel.
		setLayout(new BoxLayout(this, 1));
		boolean testMode = LoginFrame.isTestMode();
		setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 5));
		JLabel label;
		// the scaled icon is kept only in test mode, otherwise the default icon replaces it
		buildLabel: {
			if (LoginDialogManager.isScalingEnabled()) {
				// The icon size is LABEL_WIDTH times the scale factor, truncated by the cast: a
				// factor of 1.5 gives 172.
				label = new JLabel(IconResources.messageIcon.getScaled(
						(int) (LABEL_WIDTH * AuthWindow.SCALE.getFactor())));
				if (testMode) {
					break buildLabel;
				}
			}
			label = new JLabel(IconResources.messageIcon.getDefault());
		}
		label.setBorder(labelBorder);
		this.textPane = HtmlLinkPanes.getInstance().createTextPane(url,
				new ActionNoOpListener(this));
		HyperlinkActivationListener hyperlinkListener = new HyperlinkActivationListener(
				this);
		this.textPane.addHyperlinkListener(hyperlinkListener);
		TextPaneStyler.apply(this.textPane);
		// The button's action holds this panel, and wrapping the button to the east right-aligns
		// it above the text.
		this.toolbar = new RoundedActionButton(new HideWindowAction(this));
		JPanel panel = new JPanel(new BorderLayout());
		JPanel toolbarPanel = ComponentUtils.wrap(this.toolbar,
				"East");
		toolbarPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		panel.add(toolbarPanel, "North");
		this.textPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		panel.add(this.textPane, "Center");
		JPanel bottomPanel = new JPanel();
		// Axis 0 places the icon and the text column side by side.
		bottomPanel.setLayout(new BoxLayout(bottomPanel, 0));
		bottomPanel.add(label);
		bottomPanel.add(panel);
		add(labelCmp, "Before");
		add(bottomPanel);
	}
}
