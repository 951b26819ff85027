/*
 * Builds the modern login header: a vertical column of a stats or message panel, trading mode
 * switch, user and password fields, option and demo rows, centred by a GridBagLayout and followed
 * by a footer and glue. Most branches depend on LoginFrame test mode, whether the frame allows
 * demo, whether it is a LoginWindow, and whether additional demo users exist. buildLayout
 * assembles the column and hands demo-caption login modes to populateDemoPanel, and
 * setCaptionVisible later toggles parts of it. Preferred height comes from computeHeight, which
 * LoginPanelResizeListener re-applies whenever the stats panel resizes.
 */
package obtator.jclient;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jclient.ModernLoginUIConstants.Size;
import obtator.jsetting.SettingsStore;
import obtator.jtscomponents.plaf.modern.ModernFontSizeSelection;
import obtator.trader.common.FontSizer;
import obtator.trader.common.tag.TagKeys;
import obtator.trader.common.url.MiscUrls;

public class LoginHeaderPanel extends BaseLoginHeaderPanel {

    private static final Logger LOG = LogManager.getLogger((Class)LoginHeaderPanel.class);
    /**
     * Pixel sizes. In test mode getPreferredWidth returns FULL_HEIGHT or WIDE_HEIGHT, and
     * computeHeight returns COMPACT_HEIGHT, EXPANDED_HEIGHT or PANEL_HEIGHT.
     */
    private static final int FULL_HEIGHT = 700;
    private static final int COMPACT_HEIGHT = 440;
    private static final int EXPANDED_HEIGHT = 500;
    private static final int PANEL_HEIGHT = 550;
    private static final int WIDE_HEIGHT = 800;
    /**
     * Info panel made by createInfoPanel during buildLayout. populateDemoPanel adds it and
     * setCaptionVisible changes it, so it must be set before either runs.
     */
    private JPanel demoPanel;

    @Override
    protected int getPreferredHeight() {
        return this.computeHeight();
    }

    /**
     * bl is true outside test mode. In test mode the width is 800 when demo is allowed and 700
     * otherwise; outside test mode the demo flag itself, 0 or 1, is returned.
     */
    @Override
    protected int getPreferredWidth() {
        boolean bl = LoginFrame.isNotTestMode();
        int n = this.loginContext.isDemoAllowed() ? 1 : 0;
        if (!bl) {
            n = n != 0 ? WIDE_HEIGHT : FULL_HEIGHT;
        }
        return n;
    }

    public LoginHeaderPanel(LoginFrame loginFrame) {
        super(loginFrame);
    }

    /**
     * Decides whether to create the logo label. Outside test mode it is created only for frames
     * that are not white-labeled. In test mode, a white-labeled frame without demo returns with no
     * logo, and every other case creates it only when LoginDialogManager is disabled.
     */
    @Override
    protected void initComponents() {
        boolean bl = LoginFrame.isNotTestMode();
        boolean bl2 = this.loginContext.isWhiteLabeled();
        if (!bl) {
            if (bl2) {
                bl2 = this.loginContext.isDemoAllowed();
                if (!bl) {
                    if (!bl2) {
                        return;
                    }
                    bl2 = LoginDialogManager.isEnabled();
                }
            } else {
                bl2 = LoginDialogManager.isEnabled();
            }
        }
        if (!bl2) {
            this.logoLabel = this.createIconLabel((trader.common.ImageProvider)UIManager.get("ModernIBLogo"));
        }
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        boolean bl = LoginFrame.isTestMode();
        JPanel jPanel = this;
        // In test mode the centring panel is a new JPanel, preceded by an XL strut when demo is
        // allowed.
        if (bl) {
            if (((LoginHeaderPanel)jPanel).loginContext.isDemoAllowed()) {
                this.add(StrutSizes.verticalStrutScaled(Size.XL));
            }
            jPanel = new JPanel();
        }
        JPanel jPanel2 = jPanel;
        jPanel2.setOpaque(false);
        // GridBagLayout lets the column, added at the end with default constraints, sit centred in
        // this panel.
        jPanel2.setLayout(new GridBagLayout());
        this.add(this.wrapWithExpandPanel(jPanel2));
        JPanel jPanel3 = new JPanel();
        jPanel3.setOpaque(false);
        JPanel jPanel4 = jPanel3;
        // In test mode the column stacks top to bottom (BoxLayout axis 1). With LoginDialogManager
        // disabled, the stats panel leads, followed by a strut, and its resize listener keeps this
        // header's height in step; otherwise the message panel leads.
        if (bl) {
            jPanel4.setLayout(new BoxLayout(jPanel3, 1));
            if (!LoginDialogManager.isEnabled()) {
                JPanel jPanel5 = this.loginContext.getStatsModel();
                jPanel5.addComponentListener(new LoginPanelResizeListener(this));
                jPanel3.add((Component)jPanel5);
                jPanel3.add(StrutSizes.verticalStrutScaled(Size.L));
                if (!bl) {
                    jPanel4 = jPanel3;
                    jPanel4.add((Component)this.createMessagePanel(TagKeys.TRADER_WORKSTATION.getText()), Float.valueOf(0.0f));
                }
            } else {
                jPanel4 = jPanel3;
                jPanel4.add((Component)this.createMessagePanel(TagKeys.TRADER_WORKSTATION.getText()), Float.valueOf(0.0f));
            }
        } else {
            jPanel4.add((Component)this.createMessagePanel(TagKeys.TRADER_WORKSTATION.getText()), Float.valueOf(0.0f));
        }
        LoginMode loginMode = this.loginContext.getLoginMode();
        LoginHeaderPanel headerPanel = this;
        block13: {
            if (bl) {
                // demoPanel is created before populateDemoPanel because that method adds it. For a
                // login mode with demo caption fields, the demo layout replaces every remaining
                // standard row and the block is left.
                headerPanel.demoPanel = this.createInfoPanel();
                if (loginMode.addDemoCaptionFields()) {
                    this.populateDemoPanel(jPanel3);
                    if (bl) break block13;
                }
                headerPanel = this;
            }
            // Standard rows: the trading mode switch in the palette-adjusted label font, a strut,
            // then the user and password fields.
            Font font = headerPanel.getLabelFont();
            Font font2 = LoginFrame.getModernPalette().adjustFont(font);
            this.loginContext.getTradingModeSwitch().setFont(font2);
            jPanel3.add(this.loginContext.getTradingModeSwitch());
            jPanel3.add(StrutSizes.verticalStrutScaled(Size.M));
            jPanel3.add(this.createLoginFieldsPanel(this.loginContext.getUserField(), this.loginContext.getPasswordField()));
            LoginFrame loginFrame = this.loginContext;
            // The bottom panel is added only in test mode and only when the more-options pane
            // exists.
            if (bl && loginFrame.getMoreOptionsPane() != null) {
                jPanel3.add((Component)this.createBottomPanel());
                loginFrame = this.loginContext;
            }
            boolean bl2 = loginFrame.isDemoAllowed();
            LoginWindow castWindow;
            // castWindow is the frame as a LoginWindow or null. In test mode this follows the
            // instanceof check; outside test mode the cast happens only when demo is allowed.
            block15: {
                if (bl) {
                    if (bl2) {
                        jPanel3.add(StrutSizes.verticalStrutScaled(Size.L));
                    }
                    loginFrame = this.loginContext;
                    if (!bl) {
                        castWindow = (LoginWindow)loginFrame;
                        break block15;
                    }
                    bl2 = loginFrame instanceof LoginWindow;
                }
                if (!bl2) {
                    castWindow = null;
                } else {
                    loginFrame = this.loginContext;
                    castWindow = (LoginWindow)loginFrame;
                }
            }
            LoginWindow loginWindow = castWindow;
            LoginWindow loginWindow2 = loginWindow;
            // The credentials panel (only with additional demo users) and the login switch panel
            // are added hidden here; populateDemoPanel makes them visible in the demo layout.
            if (bl) {
                if (loginWindow2 != null && MiscUrls.hasAdditionalDemoUsers()) {
                    jPanel3.add(StrutSizes.verticalStrutScaled(Size.L));
                    jPanel3.add(loginWindow.getCredentialsPanel());
                    loginWindow.getCredentialsPanel().setVisible(false);
                }
                jPanel3.add(this.createActionPanel());
                jPanel3.add(StrutSizes.verticalStrutScaled(Size.M));
                // demoPanel is rebuilt here, replacing the one made at the top of the block, and
                // this instance is the one setCaptionVisible later changes.
                this.demoPanel = this.createInfoPanel();
                jPanel3.add(this.demoPanel);
                loginWindow2 = loginWindow;
            }
            if (bl) {
                if (loginWindow2 != null) {
                    jPanel3.add(StrutSizes.verticalStrutScaled(Size.S));
                    jPanel3.add(loginWindow.getLoginSwitchPanel());
                    loginWindow2 = loginWindow;
                    loginWindow2.getLoginSwitchPanel().setVisible(false);
                }
            } else {
                loginWindow2.getLoginSwitchPanel().setVisible(false);
            }
        }
        jPanel2.add(jPanel3, new GridBagConstraints());
        this.add(this.createFooterPanel());
        this.add(Box.createVerticalGlue());
        this.onTradingModeChanged();
    }

    /**
     * Styles the SSL label and the more-options pane with the small scaled label font, and returns
     * a transparent flow row, left-aligned when LoginDialogManager is enabled and centred
     * otherwise (FlowLayout 0 or 1). In test mode the more-options pane goes inside a FontSizer
     * box, and the SSL label text is cleared when the settings store is enabled but the
     * LoginWindow has no settings dir. For a LoginWindow, its continue panel is appended last.
     */
    protected JPanel createInfoPanel() {
        boolean bl = LoginFrame.isTestMode();
        JLabel jLabel = this.loginContext.getSslLabel();
        Font font = ModernFontSizeSelection.getScaledFont(this.getLabelFont(), ModernFontSizeSelection.SMALL);
        jLabel.setFont(font);
        jLabel.setOpaque(false);
        jLabel.setForeground(UIManager.getColor("LoginInputhintText.foreground"));
        JTextPane jTextPane = this.loginContext.getMoreOptionsPane();
        jTextPane.setFont(font);
        jTextPane.setOpaque(false);
        JPanel jPanel = new JPanel(new FlowLayout(LoginDialogManager.isEnabled() ? 0 : 1));
        jPanel.setOpaque(false);
        if (bl) {
            Component[] localArray;
            if (SettingsStore.isEnabled() && this.loginContext instanceof LoginWindow && !LoginWindow.hasSettingsDir()) {
                jLabel.setText("");
            }
            jPanel.add(FontSizer.createBox(0, localArray = new Component[]{jTextPane}));
        }
        // The "Try the demo" link follows the options link.
        if (this.loginContext instanceof LoginWindow) jPanel.add(((LoginWindow) this.loginContext).createContinuePanel());
        return jPanel;
    }

    /**
     * Demo layout for the given column: the wrapped, bordered user field first. Then, in test
     * mode, the credentials panel is made visible (only for a LoginWindow with additional demo
     * users), followed by a strut, an action panel, demoPanel, and the login switch panel made
     * visible. demoPanel must already be set, as buildLayout does just before calling this.
     */
    protected void populateDemoPanel(JPanel jPanel) {
        boolean bl = LoginFrame.isTestMode();
        this.usernamePanel = this.wrapWithExpandPanel(this.loginContext.getUserField());
        this.usernamePanel.setBorder(fieldBorder);
        jPanel.add(this.usernamePanel);
        LoginFrame loginFrame = this.loginContext;
        // Outside test mode the frame is cast without a check. In test mode a frame that is not a
        // LoginWindow gives null and skips the window-only rows.
        LoginWindow loginWindow = bl ? (!(loginFrame instanceof LoginWindow) ? null : (LoginWindow)this.loginContext) : (LoginWindow)loginFrame;
        LoginWindow loginWindow3 = loginWindow;
        if (bl) {
            if (loginWindow3 != null && MiscUrls.hasAdditionalDemoUsers()) {
                jPanel.add(StrutSizes.verticalStrutScaled(Size.L));
                loginWindow.getCredentialsPanel().setVisible(true);
                jPanel.add(loginWindow.getCredentialsPanel());
                LOG.trace("setupDemoPanel(): {}", (Object)loginWindow.getCredentialsPanel().isVisible());
            }
            jPanel.add(StrutSizes.verticalStrutScaled(Size.L));
            jPanel.add(this.createActionPanel());
            jPanel.add(this.demoPanel);
            loginWindow3 = loginWindow;
        }
        if (bl) {
            if (loginWindow3 != null) {
                loginWindow.getLoginSwitchPanel().setVisible(true);
                jPanel.add(loginWindow.getLoginSwitchPanel());
            }
        }
    }

    /**
     * Shows or hides the keyboard row, the trading mode switch and the password panel. In test
     * mode demoPanel follows the flag too, and the username panel gets bottomLineBorder when shown
     * and fieldBorder when hidden. Outside test mode fieldBorder is set on demoPanel.
     */
    public void setCaptionVisible(boolean bl) {
        boolean bl2 = LoginFrame.isTestMode();
        // A header built before demo mode has no banner row; the rebuild that follows adds it.
        if (this.getKeyboardPanel() != null) {
            this.getKeyboardPanel().setVisible(bl);
        }
        this.loginContext.getTradingModeSwitch().setVisible(bl);
        this.getPasswordPanel().setVisible(bl);
        JPanel jPanel = this.demoPanel;
        if (bl2) {
            jPanel.setVisible(bl);
            if (bl) {
                this.usernamePanel.setBorder(bottomLineBorder);
                if (bl2) {
                    return;
                }
            }
            jPanel = this.usernamePanel;
        }
        jPanel.setBorder(fieldBorder);
    }

    /**
     * In test mode, a stats panel with positive height returns PANEL_HEIGHT 550 at once. Otherwise
     * (dialog manager enabled, no stats panel, or height 0), additional demo users give
     * EXPANDED_HEIGHT 500, else COMPACT_HEIGHT 440; for example, a 0 px stats panel plus extra
     * demo users gives 500. Outside test mode the dialog manager flag is returned as 0 or 1.
     */
    private int computeHeight() {
        boolean bl = LoginFrame.isTestMode();
        int n = LoginDialogManager.isEnabled() ? 1 : 0;
        block7: {
            if (bl) {
                if (n == 0) {
                    JPanel jPanel = this.loginContext.getStatsModel();
                    if (bl) {
                        if (jPanel == null) {
                            n = MiscUrls.hasAdditionalDemoUsers() ? 1 : 0;
                            break block7;
                        }
                        jPanel = this.loginContext.getStatsModel();
                    }
                    n = jPanel.getHeight();
                    if (bl) {
                        if (n > 0) {
                            return PANEL_HEIGHT;
                        }
                        n = MiscUrls.hasAdditionalDemoUsers() ? 1 : 0;
                    }
                } else {
                    n = MiscUrls.hasAdditionalDemoUsers() ? 1 : 0;
                }
            }
        }
        if (bl) {
            n = n != 0 ? EXPANDED_HEIGHT : COMPACT_HEIGHT;
        }
        return n;
    }

    /**
     * Static entry used by LoginPanelResizeListener to recompute the height after each stats panel
     * resize.
     */
    static int computeHeightOf(LoginHeaderPanel headerPanel) {
        return headerPanel.computeHeight();
    }
}
