/*
 * Holds the process-wide read-only flag, which starts as true and which ReadOnlyLaunchController
 * consults, and builds the Swing parts that offer a read-only login. addReadOnlyPanel chooses,
 * from the flag and the dialog config, either an HTML note with a styled enter button, a waiting
 * note with OK, enter and cancel buttons, or nothing. It attaches the chosen part to the dialog's
 * main panel. The enter button runs the caller's login callback, and performReadOnlyLogin swaps
 * the token and reports completion to the authentication callbacks.
 */
package obtator.jclient.readonly;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.security.SecureRandom;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import obtator.AppInfo;
import obtator.ji18n.Messages;
import obtator.jauthentication.AuthCallback;
import obtator.jauthentication.AuthClientProvider;
import obtator.jauthentication.AuthCompletion;
import obtator.jauthentication.AuthDialogConfig;
import obtator.jauthentication.AuthenticationProtocol;
import obtator.jauthentication.FinishMessage;
import obtator.jauthentication.UiDispatcher;
import obtator.jclient.HtmlMessagePanel;
import obtator.jclient.AuthWindow;
import obtator.jclient.LoginFrame;
import obtator.jtscomponents.plaf.modern.ModernUIUtils;
import obtator.jtscomponents.plaf.modern.ModernButtonUtils;
import obtator.jutils.StringUtils;
import obtator.trader.action.ButtonAction;
import obtator.trader.common.FontSizer;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.tag.TagKeys;

public class ReadOnlyMode
{

    /**
     * Returns true only when a note was built and added to mainComponent. Outside read-only mode,
     * a remember-user config gets the HTML note. In read-only mode, a remember-user config whose
     * parent is not an AuthWindow gets the waiting note with OK and cancel, and the enter button
     * goes between them only when cancel is allowed. In read-only mode otherwise, an allow-cancel
     * config gets the HTML note. Any other case adds nothing.
     */
    public static boolean addReadOnlyPanel(AuthDialogConfig config, JPanel mainComponent, Window parent, Runnable doLogin, Border outerComponentBorder)
    {
        JTextComponent noteField = null;
        ButtonAction loginAction = null;
        boolean stackButtons = false;
        loginAction = createLoginAction(doLogin);
        JPanel outerComponent = new JPanel();
        boolean editable = isEditable();
        // BoxLayout axis 1 is Y_AXIS, which stacks the note above the buttons;
        // createReadOnlyMessage later replaces this with a BorderLayout.
        if(config.isRememberUser())
            outerComponent.setLayout(new BoxLayout(outerComponent, 1));
        else
            outerComponent.setLayout(new BorderLayout());
        JPanel buttonPanel = new JPanel();
        JButton enterReadOnlyButton = loginAction.createButton();
        if(editable)
        {
            if(config.isRememberUser())
                noteField = createReadOnlyMessage(outerComponentBorder, outerComponent, enterReadOnlyButton, doLogin);
        } else
        if(config.isRememberUser() && !(parent instanceof AuthWindow))
        {
            noteField = ComponentUtils.textArea(TagKeys.WAITING_NOTE, 30);
            enterReadOnlyButton.setToolTipText(TagKeys.ENTER_READ_ONLY_INFO.getText());
            JButton okButton = UiDispatcher.OK_ACTION.createDefaultButton();
            JButton cancelButton = UiDispatcher.CLOSE_ACTION.createDefaultButton();
            buttonPanel.add(okButton, "West");
            if(!config.isAllowCancel());
            else
                stackButtons = true;
            if(stackButtons)
            {
                buttonPanel.add(enterReadOnlyButton, "Center");
                styleButtons(enterReadOnlyButton, okButton);
            }
            buttonPanel.add(cancelButton, "East");
            outerComponent.add(buttonPanel, "Center");
            buttonPanel.setOpaque(false);
            outerComponent.setOpaque(false);
        } else
        if(config.isAllowCancel())
            noteField = createReadOnlyMessage(outerComponentBorder, outerComponent, enterReadOnlyButton, doLogin);
        if(noteField != null)
        {
            if(config.isRememberUser())
                outerComponent.add(noteField, 0);
            JPanel loginButtonsPanel = new JPanel(new BorderLayout());
            loginButtonsPanel.add(new JSeparator(0), "North");
            loginButtonsPanel.add(outerComponent, "South");
            loginButtonsPanel.setOpaque(false);
            // The separator sits above the read-only section, and alignment 1.0 aligns the wrapper
            // to its bottom edge in layouts that honour alignmentY.
            JPanel resizerPanel = ComponentUtils.wrapInResizer(loginButtonsPanel, "South", true);
            resizerPanel.setAlignmentY(1.0F);
            mainComponent.add(resizerPanel);
        } else
        if(editable)
            StringUtils.process(new int[1]);
        return noteField != null;
    }

    /**
     * Adjusts the enter button's preferred size, then binds the OK button's font size to it
     * through FontSizer; createReadOnlyMessage passes one button as both.
     */
    private static void styleButtons(JButton enterReadOnlyButton, JButton okButton)
    {
        ModernButtonUtils.adjustPreferredSize(enterReadOnlyButton);
        FontSizer.bindSizeTo(okButton, enterReadOnlyButton);
    }

    /**
     * Each call builds a new action labelled from the ENTER_READ_ONLY tag, whose perform simply
     * runs doLogin.
     */
    private static ButtonAction createLoginAction(final Runnable doLogin)
    {
        return new ButtonAction(TagKeys.ENTER_READ_ONLY.getText()) {

            public void perform(ActionEvent e)
            {
                doLogin.run();
            }
        };
    }

    /**
     * Scales the font by the app's UI scale and calls FontSizer.protectFont before applying the
     * palette's text style; applyPlainFont does the same with the plain style.
     */
    public static void applyFont(JComponent noteField, Font buttonFont)
    {
        buttonFont = LoginFrame.getModernPalette().scaleFont(buttonFont, AppInfo.getUiScale());
        FontSizer.protectFont(noteField);
        LoginFrame.getModernPalette().applyTextStyle(noteField, buttonFont);
    }

    public static void applyPlainFont(JComponent component, Font theFont)
    {
        theFont = LoginFrame.getModernPalette().scaleFont(theFont, AppInfo.getUiScale());
        FontSizer.protectFont(component);
        LoginFrame.getModernPalette().applyPlainTextStyle(component, theFont);
    }

    /**
     * Puts the HTML note in the centre and, on the east, a button made with ButtonStyle.TEXT_ONLY
     * and the read-only icon. Both take the foreground colour from the same UIManager key, and the
     * button's font is scaled from the outer panel's font.
     */
    private static JTextPane createReadOnlyMessage(Border outerComponentBorder, JPanel outerComponent, JButton enterReadOnlyButton, Runnable doLogin)
    {
        JTextPane noteField = ComponentUtils.textPane(TagKeys.MODERN_ENTER_READ_ONLY_TEXT_HTML);
        outerComponent.setBorder(outerComponentBorder);
        Font font = outerComponent.getFont();
        applyFont(noteField, font);
        outerComponent.setOpaque(false);
        outerComponent.setLayout(new BorderLayout());
        outerComponent.add(noteField, "Center");
        Font theFont = LoginFrame.getModernPalette().scaleFont(font, AppInfo.getUiScale());
        ButtonAction loginAction = createLoginAction(doLogin);
        enterReadOnlyButton = loginAction.createStyledButton(LoginFrame.getModernPalette().getButtonFont(theFont), ModernUIUtils.ButtonStyle.TEXT_ONLY);
        enterReadOnlyButton.setIcon((Icon)UIManager.get("ModernreadonlyIcon"));
        enterReadOnlyButton.setForeground(UIManager.getColor("ModernreadOnlyTextArea.foreground"));
        noteField.setForeground(UIManager.getColor("ModernreadOnlyTextArea.foreground"));
        LoginFrame.getModernPalette().styleButton(enterReadOnlyButton);
        styleButtons(enterReadOnlyButton, enterReadOnlyButton);
        FontSizer.protectFont(outerComponent);
        outerComponent.add(ComponentUtils.wrap(enterReadOnlyButton), "East");
        return noteField;
    }

    /**
     * In read-only mode a null provider makes this a no-op. Otherwise the token is swapped on the
     * provider's read-only client first, then completion is marked, then the callback gets the
     * FinishMessage with the caller's id, so the callback runs after the token change.
     */
    public static void performReadOnlyLogin(AuthClientProvider client, AuthenticationProtocol authProtocol, AuthCallback authCallback, AuthCompletion completionChecker, int i)
    {
        if(isReadOnly() && client == null)
            return;
        client.getReadOnlyClient().prepareReadOnlyToken(authProtocol);
        FinishMessage finishedMsg = new FinishMessage(6);
        completionChecker.complete();
        authCallback.onAuthRequest(i, finishedMsg);
    }

    /**
     * Outside read-only mode the result is simply whether the login is ready. In read-only mode it
     * is false for a null provider, for a login not yet ready, and once a login has started; for
     * example, ready but already started gives false.
     */
    public static boolean canStartReadOnly(AuthClientProvider clientProvider)
    {
        boolean editable = isEditable();
        if(!editable && clientProvider == null)
            return false;
        boolean available = clientProvider.getReadOnlyClient().isLoginReady();
        if(editable)
            return available;
        if(!available)
            return false;
        return !clientProvider.getReadOnlyClient().isLoginStarted();
    }

    /**
     * Tries the named algorithm from the SUN provider, then the default SecureRandom, and falls
     * back to java.util.Random only if both throw; the buffer is always 512 bytes.
     */
    private static byte[] createRandomBytes()
    {
        SecureRandom r;
        r = null;
        try
        {
            r = SecureRandom.getInstance("SHA11PRNG", "SUN");
        }
        catch(Exception exception) { }
        if(r == null)
            try
            {
                r = new SecureRandom();
            }
            catch(Exception rex) { }
        byte randomBytes[] = new byte[512];
        if(r != null)
            r.nextBytes(randomBytes);
        else
            (new Random()).nextBytes(randomBytes);
        return randomBytes;
    }

    /**
     * Adds a 10-pixel gap and a resizable HTML note naming the authentication app. The global flag
     * is read before the panel is built; if StringUtils.current() is then non-null, the flag is
     * set to the inverse of that earlier value.
     */
    public static void addAuthAppNote(JPanel inner)
    {
        String appName = TagKeys.MOBILE_AUTH_APP.getText();
        String note = Messages.getString("DSA_ad_second_factor_auth_app_name");
        note = StringUtils.formatMessage(note, new String[] {
            appName
        });
        inner.add(Box.createVerticalStrut(10));
        boolean oldReadOnly = ReadOnlyMode.isReadOnly();
        HtmlMessagePanel noteField = new HtmlMessagePanel(note, BorderFactory.createEmptyBorder(0, 0, 0, 0), new JSeparator(0));
        JPanel wrapper = ComponentUtils.wrapInResizer(noteField, "Center", true);
        inner.add(wrapper);
        if(StringUtils.current() != null)
            ReadOnlyMode.setReadOnly(!oldReadOnly);
    }

    /**
     * The checks in this class and in ReadOnlyLaunchController read this flag at call time, so a
     * change alters later panel, token and login decisions.
     */
    public static void setReadOnly(boolean newMode)
    {
        readOnly = newMode;
    }

    public static boolean isReadOnly()
    {
        return readOnly;
    }

    public static boolean isEditable()
    {
        return !isReadOnly();
    }

    public static final int ROLLOVER_YEAR_1 = 1999;
    public static final int ROLLOVER_YEAR_2 = 2099;
    public static final int ROLLOVER_YEAR_3 = 2199;
    /**
     * Starts true, so read-only behaviour applies until the flag is cleared.
     */
    private static boolean readOnly = Boolean.TRUE.booleanValue();
    /**
     * Filled once, during class initialisation.
     */
    public static final byte randomBytes[] = createRandomBytes();

}
