/*
 * Shows a second-factor prompt that collects a code typed across two text fields and returns it
 * through resultText when the dialog closes. Construction runs buildLayout, which builds an
 * authentication panel and one secondary panel and stacks both in one content panel. The secondary
 * panel is the SMS-style panel in login mode and the code-entry panel otherwise. Only one panel is
 * visible at a time: showCodeInputView shows the authentication panel, while showSendView swaps to
 * the secondary panel, focuses a field and makes OK the default button. confirm joins both fields
 * and disposes, and static package-visible helpers give other code in the package access to the
 * second field, the logger and both view switches.
 */
package obtator.jauthentication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.AppInfo;
import obtator.ji18n.Messages;
import obtator.jclient.ModernLoginUIConstants;
import obtator.jclient.LoginFrame;
import obtator.jclient.StrutSizes;
import obtator.jclient.readonly.ReadOnlyMode;
import obtator.jtscomponents.ButtonRow;
import obtator.jtscomponents.html.HtmlLinkPanes;
import obtator.jtscomponents.plaf.BaseTheme;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;
import obtator.trader.action.BaseAction;
import obtator.trader.action.TraderAction;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.FontSizer;
import obtator.trader.common.document.LauncherTextField;
import obtator.trader.common.tag.TagKeys;
import obtator.trader.common.url.MiscUrls;

public class MobileTokenDialog extends AuthDialogBase {
    private static final Logger LOG = LogManager.getLogger(MobileTokenDialog.class);
    private final String accountName;
    private JPanel authPanel;
    private JPanel secondaryPanel;
    private JButton okButton;
    /**
     * First part of the code; buildLayout registers fieldListener on its document through
     * whichever panel builder it calls.
     */
    private final JTextField primaryField = LauncherTextField.create(100, 5, false);
    /**
     * Second part of the code; both panel builders start it disabled, and showSendView checks
     * whether it has been enabled before choosing where focus goes.
     */
    private final JTextField codeField = LauncherTextField.create(100, 3, false);
    private final TraderAction okAction = new StartAction(this, Messages.get("OK"));
    protected final TraderAction cancelAction = new StopAction(this, Messages.get("Cancel"));
    /**
     * Added to primaryField's document by buildCodeEntryPanel or buildSmsPanel; buildLayout calls
     * only one of the two, so it is registered once per dialog.
     */
    DocumentListener fieldListener = new SecondFieldEnabler(this);

    @Override // obtator.jauthentication.AuthDialogBase
    protected MiscUrls getHelpUrl() {
        return MiscUrls.SDSA_HELP;
    }

    @Override // obtator.jauthentication.AuthDialogBase
    protected boolean isInputRequired() {
        return true;
    }

    /**
     * Picks the constructor that matches the owner's type; any owner that is not a Dialog is cast
     * to Frame, so a Window of another kind fails with ClassCastException.
     */
    public static MobileTokenDialog create(Window owner, AuthDialogConfig builder) {
        if (owner instanceof Dialog) {
            return new MobileTokenDialog((Dialog) owner, builder);
        }
        return new MobileTokenDialog((Frame) owner, builder);
    }

    private MobileTokenDialog(Dialog owner, AuthDialogConfig builder) {
        // The tag is set on the config before super receives it; accountName must be assigned
        // before buildLayout runs, because both panel builders format it into their text.
        super(owner, builder.setTag(TagKeys.SECOND_FACTOR_AUTH));
        this.accountName = builder.getSubtitle();
        buildLayout();
    }

    private MobileTokenDialog(Frame owner, AuthDialogConfig builder) {
        super(owner, builder.setTag(TagKeys.SECOND_FACTOR_AUTH));
        this.accountName = builder.getSubtitle();
        buildLayout();
    }

    private void buildLayout() {
        // Column counts come from the config's retries and attempts values and replace the widths
        // given when the fields were created.
        this.primaryField.setColumns(builder.getRetries());
        this.codeField.setColumns(builder.getAttempts());
        String[] guardState = Guard.state();
        JPanel content = createContentPanel();
        this.authPanel = new AuthenticationPanel(this);
        // With no guard state, login mode gets the SMS-style panel and other modes get the
        // code-entry panel; with a guard state, the code-entry panel is always used.
        if (guardState == null) {
            this.secondaryPanel = isLoginMode() ? buildSmsPanel() : buildCodeEntryPanel();
        } else {
            this.secondaryPanel = buildCodeEntryPanel();
        }
        this.secondaryPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.authPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The dialog starts on the authentication view, and the secondary panel stays hidden until
        // showSendView runs.
        showCodeInputView();
        content.add(this.authPanel);
        content.add(this.secondaryPanel);
        // Both panels get the larger width and the larger height of the pair, so swapping views
        // keeps the dialog the same size; for example, panels of 300x200 and 400x150 both become
        // 400x200.
        Dimension pref1 = new Dimension(Math.max(this.authPanel.getPreferredSize().width, this.secondaryPanel.getPreferredSize().width), Math.max(this.authPanel.getPreferredSize().height, this.secondaryPanel.getPreferredSize().height));
        this.authPanel.setPreferredSize(pref1);
        this.secondaryPanel.setPreferredSize(pref1);
        layoutContent(content);
    }

    protected JPanel buildLinkPanel() {
        // Clicking this link goes to an OkActionListener for the dialog.
        JTextPane sendLink = HtmlLinkPanes.getInstance().createLinkPane(Messages.get("Modern_SMS_Dialog_Enter_Code_Link"), new OkActionListener(this));
        BaseTheme.applyLinkStyle(sendLink);
        sendLink.setOpaque(false);
        JPanel linkPanel = new JPanel(new BorderLayout());
        linkPanel.setOpaque(false);
        JPanel linkAndHelp = FontSizer.createColumn(new Component[]{sendLink, FontSizer.createGap(), createHelpPane()});
        // The help pane joins the link, below a gap, only when isOptionSet is true; otherwise the
        // link fills the centre alone.
        linkPanel.add(isOptionSet() ? linkAndHelp : sendLink, "Center");
        ReadOnlyMode.applyFont(sendLink, getDialogFont());
        linkAndHelp.setOpaque(false);
        return linkPanel;
    }

    protected JTextPane buildBackLink() {
        JTextPane backLink = HtmlLinkPanes.getInstance().createLinkPane(Messages.get("SMS_Dialog_Back_Button"), new CancelActionListener(this));
        BaseTheme.applyLinkStyle(backLink);
        backLink.setOpaque(false);
        return backLink;
    }

    protected JPanel buildButtonPanel(boolean showBackButton) {
        String[] guardState = Guard.state();
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setOpaque(false);
        // With a guard state the panel is returned empty; otherwise the back link goes to the left
        // when requested and the info pane goes to the right.
        if (guardState == null) {
            if (showBackButton) {
                buttonPanel.add(buildBackLink(), "West");
            }
            // Clicking the info pane calls requestCode, which ignores the event and opens the help
            // page.
            buttonPanel.add(createInfoPane(this::requestCode), "East");
        }
        return buttonPanel;
    }

    private JPanel buildCodeEntryPanel() {
        // The template receives the mobile app name and accountName as its two arguments.
        String entryMsgTemplate = StringUtils.format(TagKeys.SMS_DIALOG_ENTER_CODE_INFO_WITH_APP_NAME.text(), new String[]{TagKeys.MOBILE_APP_NAME.text(), this.accountName});
        JLabel entryMsgLbl = new JLabel(entryMsgTemplate);
        JPanel msgPanel = new JPanel(new BorderLayout());
        msgPanel.add(entryMsgLbl, "Center");
        JTextPane linkPanel = buildBackLink();
        // The first field starts enabled and the second disabled; fieldListener watches the first
        // field's document.
        this.primaryField.setEnabled(true);
        this.primaryField.getDocument().addDocumentListener(this.fieldListener);
        this.codeField.setEnabled(false);
        this.okButton = this.okAction.createButton();
        JButton cancelButton = this.cancelAction.createButton();
        JButton helpButton = this.helpAction.createButton();
        ButtonRow buttonRow = new ButtonRow();
        buttonRow.add(this.okButton);
        buttonRow.add(cancelButton);
        buttonRow.add(helpButton);
        // Sizes are equalized through the ButtonRow, but the same buttons are then laid out in a
        // FontSizer row with 20-pixel struts between them.
        buttonRow.equalizeSizes();
        JPanel codeFieldsWithOk = new JPanel(new FlowLayout(1));
        codeFieldsWithOk.add(this.primaryField);
        codeFieldsWithOk.add(this.codeField);
        JPanel codeFieldPanel = new JPanel(new BorderLayout());
        codeFieldPanel.add(codeFieldsWithOk, "West");
        JPanel backAndHelp = new JPanel(new BorderLayout());
        JPanel lb = FontSizer.createRow(new Component[]{linkPanel, FontSizer.createGap(), createHelpPane()});
        backAndHelp.add(isOptionSet() ? lb : linkPanel, "Center");
        JPanel buttons = FontSizer.createRow(new Component[]{this.okButton, Box.createHorizontalStrut(20), cancelButton, Box.createHorizontalStrut(20), helpButton});
        JPanel backAndHelpWithButtons = new JPanel(new BorderLayout());
        backAndHelpWithButtons.add(backAndHelp, "West");
        backAndHelpWithButtons.add(buttons, "East");
        // The panel is a column holding the message, the two fields, and the back/help links with
        // the buttons, separated by spacers of 10 and 50.
        JPanel content = FontSizer.createColumn(new Component[]{msgPanel, createVerticalSpacer(10), codeFieldPanel, createVerticalSpacer(50), backAndHelpWithButtons});
        content.setBorder(createPadding(10, 20, 10, 20));
        content.setBackground(UIManager.getColor("LoginAuthenticationScreen.background"));
        entryMsgLbl.setOpaque(false);
        entryMsgLbl.setForeground(UIManager.getColor("ModernLaucherText.foreground"));
        msgPanel.setOpaque(false);
        codeFieldsWithOk.setOpaque(false);
        backAndHelp.setOpaque(false);
        codeFieldPanel.setOpaque(false);
        lb.setOpaque(false);
        buttons.setOpaque(false);
        backAndHelpWithButtons.setOpaque(false);
        return content;
    }

    private JPanel buildSmsPanel() {
        String[] guardState = Guard.state();
        JPanel authPanel = new JPanel();
        authPanel.setLayout(new BorderLayout());
        authPanel.setBackground(UIManager.getColor("LoginAuthenticationScreen.background"));
        this.primaryField.setEnabled(true);
        this.primaryField.getDocument().addDocumentListener(this.fieldListener);
        this.codeField.setEnabled(false);
        Font standardFont;
        if (guardState == null) {
            // In login mode the dialog font is derived through the modern palette at the base font
            // size; outside login mode, or with a guard state, the dialog font is used unchanged.
            standardFont = isLoginMode() ? LoginFrame.getModernPalette().deriveFont(getDialogFont(), AppInfo.getBaseFontSize()) : getDialogFont();
        } else {
            standardFont = getDialogFont();
        }
        // The title and both fields use a font four points above the base size, for example 16
        // when the base size is 12.
        Font oddFont = LoginFrame.getModernPalette().deriveFont(standardFont, AppInfo.getBaseFontSize() + 4);
        this.okButton = createStyledButton(this.okAction, standardFont);
        // Both fields take the OK button's preferred height so that they line up with it in one
        // row; their widths stay as the fields report them.
        this.primaryField.setPreferredSize(new Dimension(this.primaryField.getPreferredSize().width, this.okButton.getPreferredSize().height));
        this.codeField.setPreferredSize(new Dimension(this.codeField.getPreferredSize().width, this.okButton.getPreferredSize().height));
        JLabel titleLabel = new JLabel(StringUtils.format(TagKeys.CHALLENGE_CODE.text(), new String[]{this.accountName}));
        titleLabel.setFont(oddFont);
        JPanel authPanelActionsBox = new JPanel();
        authPanelActionsBox.setLayout(new BoxLayout(authPanelActionsBox, 1));
        authPanelActionsBox.setAlignmentX(0.0f);
        titleLabel.setAlignmentX(0.0f);
        JPanel buttonPanel = new JPanel(new FlowLayout(1));
        buttonPanel.setOpaque(false);
        this.primaryField.setFont(oddFont);
        this.codeField.setFont(oddFont);
        titleLabel.setOpaque(false);
        // Sets the font-protected property on the title and on both fields after their larger font
        // has been applied.
        ComponentUtils.putProperty(titleLabel, "JTS_COMPONENT_FONT_PROTECTED", true);
        ComponentUtils.putProperty(this.primaryField, "JTS_COMPONENT_FONT_PROTECTED", true);
        ComponentUtils.putProperty(this.codeField, "JTS_COMPONENT_FONT_PROTECTED", true);
        buttonPanel.add(this.primaryField);
        buttonPanel.add(this.codeField);
        buttonPanel.add(this.okButton);
        JPanel buttonWrapper = new JPanel(new BorderLayout());
        authPanelActionsBox.add(ComponentUtils.wrapLabel(titleLabel, 0));
        authPanelActionsBox.add(buttonWrapper);
        buttonWrapper.add(buttonPanel, "West");
        buttonWrapper.setOpaque(false);
        authPanelActionsBox.setOpaque(false);
        JPanel contentsBox = new JPanel();
        contentsBox.setOpaque(false);
        contentsBox.setLayout(new BoxLayout(contentsBox, 1));
        contentsBox.add(StrutSizes.verticalStrut(5));
        contentsBox.add(ComponentUtils.alignLeft(ComponentUtils.createLabel(TagKeys.SMS_DIALOG_ENTER_CODE_INFO_APP_NAME.text(), oddFont, UIManager.getColor("LoginAuthenticationSMS.foreground"))));
        contentsBox.add(StrutSizes.verticalStrutScaled(ModernLoginUIConstants.Size.S));
        contentsBox.add(ComponentUtils.alignLeft(authPanelActionsBox));
        contentsBox.add(StrutSizes.verticalStrutScaled(ModernLoginUIConstants.Size.L));
        // Clicking this link calls openHelpLink, which loads the AUTH_HELP URL.
        JTextPane authLinkPane = HtmlLinkPanes.getInstance().createLinkPaneWithFont(TagKeys.GO_TO_AUTHENTICATE.text(), standardFont, MobileTokenDialog::openHelpLink);
        BaseTheme.configureLinkPane(authLinkPane, false);
        authLinkPane.setOpaque(false);
        // titlePanel starts as contentsBox itself; with no guard state, the auth link and, if
        // isOptionSet is true, the help pane are appended first.
        JPanel titlePanel = contentsBox;
        if (guardState == null) {
            titlePanel.add(ComponentUtils.alignLeft(authLinkPane));
            if (isOptionSet()) {
                contentsBox.add(StrutSizes.verticalStrutScaled(ModernLoginUIConstants.Size.L));
                contentsBox.add(ComponentUtils.alignLeft(createHelpPane()));
            }
            // contentsBox is then placed at the North of a new BorderLayout panel, so it keeps its
            // preferred height instead of stretching.
            titlePanel = new JPanel(new BorderLayout());
        }
        titlePanel.setOpaque(false);
        titlePanel.add(contentsBox, "North");
        // buildButtonPanel(true) puts the back link next to the info pane.
        authPanel.add(buildButtonPanel(true), "North");
        authPanel.add(titlePanel, "Center");
        return authPanel;
    }

    protected void cancel() {
        // cancel and confirm write opposite values to cancelled, and resultText is left untouched
        // here.
        this.cancelled = false;
        dispose();
    }

    @Override
    protected void cancelDialog() {
        // Runs the base class's cancel handling first, then disposes this dialog.
        super.cancelDialog();
        dispose();
    }

    protected void confirm() {
        String[] guardState = Guard.state();
        // Joins the cleaned first and second parts, so "12345" and "678" give "12345678".
        String code = AppLog.clean(this.primaryField.getText()) + AppLog.clean(this.codeField.getText());
        if (guardState == null) {
            // If the joined text is empty, the dialog stays open and nothing is recorded.
            if (!StringUtils.isNotEmpty(code)) {
                return;
            }
            this.cancelled = true;
            this.resultText = code;
        }
        dispose();
    }

    private void showCodeInputView() {
        this.authPanel.setVisible(true);
        this.secondaryPanel.setVisible(false);
        // This view has no default button, so Enter does not trigger OK until showSendView sets
        // one.
        getRootPane().setDefaultButton((JButton) null);
    }

    private void showSendView() {
        JRootPane rootPane;
        this.authPanel.setVisible(false);
        String[] guardState = Guard.state();
        this.secondaryPanel.setVisible(true);
        JTextField p1 = this.codeField;
        // If codeField is enabled, focus goes to primaryField unless its cleaned text has at least
        // five characters; if codeField is still disabled, primaryField always gets focus.
        if (guardState == null) {
            if (p1.isEnabled()) {
                p1 = this.primaryField;
                // a complete first part moves the focus on to the second field
                if (AppLog.clean(p1.getText()).length() >= 5) {
                    this.codeField.requestFocus();
                } else {
                    p1.requestFocus();
                }
            } else {
                p1 = this.primaryField;
                p1.requestFocus();
            }
        } else {
            p1.requestFocus();
        }
        JRootPane rootPane2 = SwingUtilities.getRootPane(this.okButton);
        if (guardState == null) {
            // If okButton is not yet inside a root pane, no default button is set.
            if (rootPane2 == null) {
                return;
            }
            rootPane = rootPane2;
        } else {
            rootPane = rootPane2;
        }
        rootPane.setDefaultButton(this.okButton);
    }

    /**
     * Ignores the event and loads the AUTH_HELP URL.
     */
    private static void openHelpLink(ActionEvent evtAttrs) {
        MiscUrls.AUTH_HELP.load();
    }

    private void requestCode(ActionEvent evtAttrs) {
        showHelpPage();
    }

    static JTextField codeField(MobileTokenDialog dialog) {
        return dialog.codeField;
    }

    static Logger logger() {
        return LOG;
    }

    /**
     * The static names are crossed relative to the instance methods: showCodeEntry calls
     * showSendView, and showSmsView calls showCodeInputView.
     */
    static void showCodeEntry(MobileTokenDialog dialog) {
        dialog.showSendView();
    }

    static void showSmsView(MobileTokenDialog dialog) {
        dialog.showCodeInputView();
    }
}
