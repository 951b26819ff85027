/*
 * A login tab panel that stacks a header above a scroll pane whose view is the LoginFormPanel,
 * with vertical glue below taking any leftover height. Both panels are built from the same
 * LoginFrame controller. The scroll pane's preferred height comes from computeScrollHeight, and
 * attach hides the scroll pane when the controller is not showing all fields.
 */
package obtator.jclient;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import trader.common.LoginPanelSource;

public class StackedViewPanel extends JPanel implements LoginPanelSource, LoginTabPanel {
    /**
     * Pixels scrolled per arrow click or wheel unit on the vertical scroll bar.
     */
    private static final int scrollUnitIncrement = 10;
    // gap at the bottom and right edges of the scroll pane
    private static final int borderGap = 5;
    private LoginFormPanel form;
    private LoginHeaderPanel headerPanel;

    protected JScrollPane scrollPane;

    @Override
    public BaseLoginHeaderPanel getHeader() {
        return headerPanel;
    }

    @Override
    public LoginFormPanel getFooter() {
        return form;
    }

    @Override
    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    @Override
    public void refresh() {
    }

    public StackedViewPanel(LoginFrame controller) {
        scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setOpaque(false);
        scrollPane.getVerticalScrollBar().setUnitIncrement(scrollUnitIncrement);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, borderGap, borderGap));
        buildLayout(controller);
    }

    protected void buildLayout(LoginFrame controller) {
        controller.registerComponent((JComponent) this);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        headerPanel = new LoginHeaderPanel(controller);
        form  = new LoginFormPanel(controller);
        // The header and form must already exist, because computeScrollHeight reads their
        // preferred sizes; the width of 0 leaves the width to the BoxLayout.
        scrollPane.setPreferredSize(new Dimension(0, computeScrollHeight()));
        scrollPane.setViewportView(form);
        add(headerPanel);
        add(scrollPane);
        // The glue takes leftover height so the header and scroll pane stay at the top.
        add(Box.createVerticalGlue());
        attach(controller);
    }

    @Override
    public void attach(LoginFrame controller) {
        if(!controller.isShowingAllFields()) {
            scrollPane.setVisible(false);
        }
    }

    /**
     * In test mode, when 85% of the screen height is less than header plus form, the result is
     * that 85% minus the header. For example, a 1000-pixel screen with a 100-pixel header and a
     * 900-pixel form gives 850 minus 100, which is 750; otherwise the result is the form's height.
     * Outside test mode it returns -1, 0 or 1 from comparing 85% of the screen with the total.
     */
    public int computeScrollHeight() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        boolean isInstall4jWrapper = LoginFrame.isTestMode();

        int headerHeight = getHeader().getPreferredSize().height;
        int footerHeight = getFooter().getPreferredSize().height;
        int totalHeight = headerHeight + footerHeight;

        // at most 85% of the screen height
        int scrollHeight;
        if (isInstall4jWrapper) {
            if (screenSize.height * 0.85 < totalHeight) {
                scrollHeight = (int)(screenSize.height * 0.85) - headerHeight;
                return scrollHeight;
            }

            scrollHeight = getFooter().getPreferredSize().height;
        }
        else {
            scrollHeight = screenSize.height * 0.85 < totalHeight ? -1 : (screenSize.height * 0.85 == totalHeight ? 0 : 1);
        }

        return scrollHeight;
    }
}
