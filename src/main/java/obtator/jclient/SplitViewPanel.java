/*
 * Lays out a login tab as a horizontal split, with a left panel built from the model's stats panel
 * beside a panel that holds a scrolling header view and a scrolling form view. The constructor
 * runs initLayout, which creates the views, wraps them, registers the header, the form and the
 * left panel with the model, and then calls attach. attach chooses showLeftOnly or showRightOnly,
 * and each of these resets preferred sizes, visibility and the divider location on the shared
 * panes.
 */
package obtator.jclient;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import trader.common.PanelView;

public class SplitViewPanel extends JPanel implements PanelView, LoginTabPanel {
	private static final int SCROLL_INCREMENT = 10;
	protected final LoginFrame model;
	private LoginFormPanel rightView;
	private LoginHeaderPanel leftView;
	private JPanel headerPanel;
	private JPanel leftPanel;
	protected JScrollPane rightScrollPane;
	protected JScrollPane leftScrollPane;
	protected JSplitPane splitPane;

	@Override
	public BaseLoginHeaderPanel getHeader() {
		return this.leftView;
	}

	@Override
	public LoginFormPanel getFooter() {
		return this.rightView;
	}

	@Override
	public JScrollPane getScrollPane() {
		return this.rightScrollPane;
	}

	@Override
	public void refresh() {
	}

	public SplitViewPanel(LoginFrame model) {
		this.model = model;
		initLayout();
	}

	/**
	 * initLayout calls this from the constructor, so an override runs before subclass field
	 * initializers; both views must be set before getHeader and getFooter are read.
	 */
	protected void createViews() {
		this.leftView = new LoginHeaderPanel(this.model);
		this.rightView = new LoginFormPanel(this.model);
	}

	protected void initLayout() {
		createViews();
		setOpaque(false);
		setLayout(new BoxLayout(this, 0));
		// Policies 20 and 30 show the vertical and horizontal bars only as needed, and each scroll
		// step moves 10 pixels.
		this.rightScrollPane = new JScrollPane(20, 30);
		this.rightScrollPane.setOpaque(false);
		this.rightScrollPane.getVerticalScrollBar().setUnitIncrement(10);
		this.rightScrollPane.setViewportView(getFooter());
		this.leftScrollPane = new JScrollPane(20, 30);
		this.leftScrollPane.setOpaque(false);
		this.leftScrollPane.getVerticalScrollBar().setUnitIncrement(10);
		this.leftScrollPane.setViewportView(getHeader());
		JPanel splitPanel = new JPanel();
		splitPanel.setLayout(new BoxLayout(splitPanel, 0));
		splitPanel.setOpaque(false);
		splitPanel.add(this.leftScrollPane);
		splitPanel.add(this.rightScrollPane);
		this.leftPanel = createLeftPanel();
		this.leftPanel.setOpaque(false);
		// Orientation 1 puts leftPanel beside splitPanel. With a divider size of 0 the user can't
		// drag the divider, so only the show methods move it.
		this.splitPane = new JSplitPane(1, this.leftPanel, splitPanel);
		this.splitPane.setDividerSize(0);
		this.splitPane.setOpaque(false);
		add(this.splitPane, "Center");
		this.model.registerComponent((JComponent) getHeader());
		this.model.registerComponent((JComponent) getFooter());
		this.model.registerComponent((JComponent) this.leftPanel);
		getFooter().setBorder(
				BorderFactory.createMatteBorder(0, 1, 0, 0, AuthWindow.separatorColor));
		attach(this.model);
	}

	private JPanel createLeftPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setAlignmentX(0.0f);
		panel.setLayout(new GridBagLayout());
		// Row 0 holds a glue panel with weighty 1 that takes all extra height and pushes the
		// header in row 1 to the bottom; the reused constraints give both rows the 50/35 insets.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		boolean testMode = LoginFrame.isTestMode();
		gbc.weighty = 1.0d;
		gbc.insets = new Insets(50, 35, 50, 35);
		JPanel glue = new JPanel();
		glue.setOpaque(false);
		panel.add(glue, gbc);
		this.headerPanel = this.model.getStatsModel();
		gbc.fill = 2;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.5d;
		// outside test mode the header panel itself is returned
		JPanel result = this.headerPanel;
		if (testMode) {
			// A null stats panel leaves the wrapper holding only the glue.
			if (result != null) {
				this.headerPanel.setOpaque(false);
				panel.add(this.headerPanel, gbc);
			}
			result = panel;
		}
		return result;
	}

	public void showLeftOnly() {
		this.leftPanel.setPreferredSize(new Dimension(AuthWindow.getSideWidth(),
				AuthWindow.getPanelHeight()));
		this.leftScrollPane.setPreferredSize(new Dimension(AuthWindow.getFormWidth(),
				AuthWindow.getPanelHeight()));
		this.rightScrollPane.setPreferredSize(new Dimension(0,
				AuthWindow.getPanelHeight()));
		this.leftPanel.setVisible(true);
		this.leftScrollPane.setVisible(true);
		this.rightScrollPane.setVisible(false);
		// Setting the divider at the side width gives the left panel that width, while the right
		// scroll pane is hidden with zero preferred width.
		this.splitPane.setDividerLocation(AuthWindow.getSideWidth());
	}

	public void showRightOnly() {
		this.leftPanel.setPreferredSize(new Dimension(0, AuthWindow.getPanelHeight()));
		this.leftScrollPane.setPreferredSize(new Dimension(AuthWindow.getFormWidth(),
				AuthWindow.getPanelHeight()));
		this.rightScrollPane.setPreferredSize(new Dimension(AuthWindow.getSideWidth(),
				AuthWindow.getPanelHeight()));
		this.leftScrollPane.setVisible(true);
		this.rightScrollPane.setVisible(true);
		this.leftPanel.setVisible(false);
		// Setting the divider at 0 collapses the hidden left panel, so the two scroll panes fill
		// the split.
		this.splitPane.setDividerLocation(0);
	}

	@Override
	public void attach(LoginFrame model) {
		// In test mode, a model that isn't showing all fields gets showLeftOnly and otherwise gets
		// showRightOnly; outside test mode it always gets showLeftOnly.
		boolean testMode = LoginFrame.isTestMode();
		if (testMode) {
			if (!model.isShowingAllFields()) {
				showLeftOnly();
				return;
			}
			showRightOnly();
		}
		if (testMode) {
			return;
		}
		showLeftOnly();
	}
}
