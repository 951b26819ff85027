/*
 * Builds and shows the package's login dialogs. Each builder makes a fresh OK button, a Cancel
 * button and an optional Help button from shared actions, assigns mnemonics and creates a
 * LoginTask; the blocking forms show the dialog again while the result has a blank name and is not
 * required. Helpers route tasks to the event dispatch thread and pick the window that dialogs open
 * over. They also close login, challenge and connection windows before running a callback,
 * deferring the callback when anything was closed. addMessagePanel adds an optional
 * mobile-authentication hint to a given panel.
 */
package obtator.jauthentication;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.concurrent.Executor;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import obtator.feature.welcome.WelcomeContext;
import obtator.jconnection.ConnectionPanel;
import obtator.jconnection.ReconnectDialog;
import obtator.jtscomponents.MnemonicHelper;
import obtator.jtscomponents.html.HtmlLinkPanes;
import obtator.jtscomponents.plaf.BaseTheme;
import obtator.jutils.AppContext;
import obtator.jutils.BooleanListener;
import obtator.jutils.LoginTask;
import obtator.jutils.MessageBoxes;
import obtator.jutils.StringUtils;
import obtator.trader.action.ButtonAction;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.IconResources;
import obtator.trader.common.tag.TagKeys;
import obtator.trader.common.url.MiscUrls;

public class UiDispatcher {
    /**
     * Shared action instances; every dialog builder creates new buttons from them, so the same two
     * actions back the buttons of all dialogs.
     */
    public static final ButtonAction CLOSE_ACTION = new CancelOptionAction(TagKeys.CANCEL);
    public static final ButtonAction OK_ACTION = new ClearInputAction(TagKeys.OK);

    public static LoginOptions showAuthDialog(Component rootComponent, String header, MiscUrls helpUrls, AuthDialogConfig configSettings) {
        return showAuthDialog(rootComponent, header, helpUrls, false, false, configSettings);
    }

    public static JButton createDefaultButton() {
        JButton button = UiDispatcher.OK_ACTION.createDefaultButton();
        // make the button the root pane's default button once it is added
        button.addAncestorListener(new SpacerFactory());
        return button;
    }

    /**
     * Shows the login dialog and returns its result once the loop ends; the buttons are built once
     * and reused by every dialog shown in the loop.
     */
    public static LoginOptions showAuthDialog(Component rootComponent, String header, MiscUrls helpUrls, boolean isAutoLoginEnabled, boolean isAutoLoginForced, AuthDialogConfig configSettings) {
        JButton bOK = createDefaultButton();
        JButton bHelp = null;

        if (helpUrls != null) {
            bHelp = new UrlButtonAction(TagKeys.HELP, helpUrls, bOK).createDefaultButton();
        }

        // Help goes last when present, so OK is always at index 0 and Cancel at index 1, in both
        // the two-button and the three-button layout.
        Object[] buttons = new Object[(bHelp != null) ? 3 : 2];
        buttons[0] = bOK;
        buttons[1] = CLOSE_ACTION.createDefaultButton();
        if (bHelp != null) {
            buttons[2] = bHelp;
        }
        MnemonicHelper.assignMnemonics(new ObjectArrayButtons(buttons));

        MessageBoxes.checkEventDispatchThread();
        AppContext.initialize();

        LoginTask credsDialog = null;
        LoginOptions result;

        // show the dialog again as long as it returns a blank name
        do {
            // Each pass builds a fresh dialog, which reads the auto-login flag from the current
            // application settings again.
            if (credsDialog != null) {
                // dispose the previous dialog before showing a new one
                credsDialog.dispose();
            }

            // Display login window
            credsDialog = LoginTask.create(rootComponent, header, -1, 2, buttons, null, true,
                    true, isAutoLoginEnabled, isAutoLoginForced, configSettings.setAutoLogin(AppContext.current().settings().isAutoLogin()), false);

            credsDialog.setExpandable(false);
            credsDialog.pack();
            credsDialog.setLocationRelativeTo(rootComponent);

            credsDialog.setVisible(true);
            // Traced: a non-required result whose name is three spaces trims to an empty string,
            // so the dialog is disposed and shown anew. A null result, a null name, a required
            // result or any non-blank name ends the loop and is returned.
            result = credsDialog.getResult();
        } while (result != null && !result.isRequired() && result.getName() != null
                && StringUtils.isBlank(result.getName().trim()));

        return result;
    }

    /**
     * Builds the same buttons as the blocking form but shows the dialog only once. It has no
     * blank-name loop, no setExpandable call and no centring, and it returns the LoginTask to the
     * caller instead of a result.
     */
    public static LoginTask showDialogNonBlocking(Component rootComponent, String header, MiscUrls helpUrls, boolean isAutoLoginEnabled, boolean isAutoLoginForced, AuthDialogConfig configSettings) {
        JButton bOK = createDefaultButton();
        JButton bHelp = null;
        if (helpUrls != null) {
            bHelp = new UrlButtonAction(TagKeys.HELP, helpUrls, bOK).createDefaultButton();
        }

        Object[] buttons = new Object[(bHelp != null) ? 3 : 2];
        buttons[0] = bOK;
        buttons[1] = CLOSE_ACTION.createDefaultButton();
        if (bHelp != null) {
            buttons[2] = bHelp;
        }
        MnemonicHelper.assignMnemonics(new ObjectArrayButtons(buttons));

        MessageBoxes.checkEventDispatchThread();
        AppContext.initialize();

        // Display login window
        LoginTask credsDialog = LoginTask.create(rootComponent, header, -1, 2, buttons, null,
                true, true, isAutoLoginEnabled, isAutoLoginForced, configSettings.setAutoLogin(AppContext.current().settings().isAutoLogin()), true);

        credsDialog.setBackground(Color.black);
        credsDialog.pack();

        credsDialog.setVisible(true);

        // Runs finish on the event dispatch thread after the events already queued, never inline
        // within this call.
        SwingUtilities.invokeLater(() -> finishDialog(credsDialog));

        return credsDialog;
    }

    /**
     * Variant with a single OK button and no Cancel or Help. It uses the translated TAG_TITLE as
     * title plus the caller's heading and option type, and it repeats on a blank name like the
     * other blocking form.
     */
    public static LoginOptions showAuthDialog(Component rootComponent, String heading, int optionType) {
        JButton bOK = UiDispatcher.createDefaultButton();

        Object[] buttons = new Object[1];
        buttons[0] = bOK;

        MnemonicHelper.assignMnemonics(new ObjectArrayButtons(buttons));

        MessageBoxes.checkEventDispatchThread();
        AppContext.initialize();

        LoginTask credsDialog = null;
        LoginOptions result;

        // show the dialog again as long as it returns a blank name
        do {
            if (credsDialog != null) {
                // dispose the previous dialog before showing a new one
                credsDialog.dispose();
            }

            // Display login window
            credsDialog = LoginTask.create(rootComponent, TagKeys.TAG_TITLE.translate(), heading, optionType, buttons);

            credsDialog.setExpandable(false);
            credsDialog.pack();

            credsDialog.setVisible(true);
            result = credsDialog.getResult();
        } while (result != null && !result.isRequired() && result.getName() != null
                && StringUtils.isBlank(result.getName().trim()));

        return result;
    }

    /** Runs tasks on the event dispatch thread, after the events already queued. */
    private static final Executor EVENT_QUEUE = SwingUtilities::invokeLater;

    /**
     * Returns the shared executor backed by SwingUtilities.invokeLater.
     */
    public static Executor getInstance() {
        return EVENT_QUEUE;
    }

    public static void dispatch(Executor dispatcher, Runnable task) {
        dispatcher.execute(task);
    }

    /**
     * Tasks always go through invokeLater, so even a call made on the event dispatch thread runs
     * the task later, never inline.
     */
    public static void dispatch(Runnable task) {
        dispatch(EVENT_QUEUE, task);
    }

    /** The window auth and connection dialogs open over. */
    public static Window getOwner() {
        return getActiveWindow2();
    }

    /**
     * Brings the owner back from the task bar, then runs the dialog task on the event dispatch
     * thread and waits for it.
     */
    public static void runOn(Window owner, Runnable task) throws Exception {
        // Tests only the ICONIFIED bit. A frame that is both maximised and iconified
        // (MAXIMIZED_BOTH 6 plus ICONIFIED 1, state 7) passes the test and is set to NORMAL, so it
        // comes back unmaximised.
        if (owner instanceof Frame && (((Frame) owner).getExtendedState() & Frame.ICONIFIED) != 0) {
            ((Frame) owner).setExtendedState(Frame.NORMAL);
        }
        // invokeAndWait throws an Error when called on the event dispatch thread, so there the
        // task runs directly. Its exceptions then propagate as thrown; off that thread they arrive
        // wrapped in InvocationTargetException.
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeAndWait(task);
        }
    }

    public static void closeWindowsThen(Runnable callback) {
        Window[] windows = Window.getWindows();
        closeWindowsThen(windows, callback);
    }

    /**
     * With a component, only windows owned by its window are considered: the component itself when
     * it is a Window, otherwise its window ancestor. With null, only ownerless windows are
     * considered.
     */
    public static void closeWindowsThen(Component component, Runnable callback) {
        Window[] windows = null;
        if (component != null) {
            Window wnd = null;
            if (component instanceof Window) {
                wnd = (Window) component;
            } else {
                wnd = SwingUtilities.getWindowAncestor(component);
            }
            windows = wnd.getOwnedWindows();
        } else {
            windows = Window.getOwnerlessWindows();
        }

        closeWindowsThen(windows, callback);
    }

    /**
     * A modal LoginTask is only disposed. Each of the other six listed window types is first told
     * onChanged(true) and then disposed; windows of any other type stay open. If at least one
     * window was closed, the callback is posted with invokeLater; otherwise, including for a null
     * or empty array, it runs at once on the caller's thread.
     */
    private static void closeWindowsThen(Window[] windows, Runnable callback) {
        boolean canComplete = false;
        if (windows != null) {
            for (Window wnd : windows) {
                // Do not dispose the LoginTask unless it is a modal window.
                if (wnd instanceof LoginTask && ((JDialog) wnd).isModal()) {
                    // a LoginTask is no BooleanListener: it is only closed
                    wnd.dispose();
                    canComplete = true;
                } else if (wnd instanceof CardChallengeDialog) {
                    // The cast needs CardChallengeDialog to implement BooleanListener; the same
                    // holds for each cast below.
                    BooleanListener dlg = (BooleanListener) wnd;
                    dlg.onChanged(true);
                    wnd.dispose();

                    canComplete = true;
                } else if (wnd instanceof MobileTokenDialog) {
                    BooleanListener dlg = (BooleanListener) wnd;
                    dlg.onChanged(true);
                    wnd.dispose();

                    canComplete = true;
                } else if (wnd instanceof SmsCodeDialog) {
                    BooleanListener dlg = (BooleanListener) wnd;
                    dlg.onChanged(true);
                    wnd.dispose();

                    canComplete = true;
                } else if (wnd instanceof ConnectionPanel) {
                    BooleanListener panel = (BooleanListener) wnd;
                    panel.onChanged(true);
                    wnd.dispose();

                    canComplete = true;
                } else if (wnd instanceof SelectAccountDialog) {
                    BooleanListener dlg = (BooleanListener) wnd;
                    dlg.onChanged(true);
                    wnd.dispose();

                    canComplete = true;
                } else if (wnd instanceof ReconnectDialog) {
                    BooleanListener dlg = (BooleanListener) wnd;
                    dlg.onChanged(true);
                    wnd.dispose();

                    canComplete = true;
                }
            }
        }

        if (canComplete) {
            SwingUtilities.invokeLater(callback);
        } else {
            callback.run();
        }
    }

    /**
     * Checks only windows directly owned by wnd, not windows owned by those; a null window gives
     * false.
     */
    public static boolean hasOwnedAuthWindow(Window wnd) {
        if (wnd != null) {
            for (Window owned : wnd.getOwnedWindows()) {
                if (owned instanceof AuthDialogBase) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prefers the welcome window while it is visible; otherwise it falls back to the focus
     * manager's active window, which is null when no window of this application context is active.
     */
    public static Window getActiveWindow2() {
        Window activeWindow = WelcomeContext.getWindow();

        if (activeWindow == null || !activeWindow.isVisible()) {
            activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        }

        return activeWindow;
    }

    /**
     * Adds something only for a white-label configuration that has a default option: a horizontal
     * separator, then a panel with a small info icon on the left and a wrapped link pane in the
     * centre. Otherwise the parent is left unchanged.
     */
    public static void addMessagePanel(JPanel parent, AuthDialogConfig authConfig, ActionListener listener, Border border) {
        if (authConfig.isWhiteLabel()) {
            if (authConfig.findDefaultOption() != null) {
                JPanel startUsingPanel = new JPanel(new BorderLayout(10, 0));
                JLabel tabLabel = new JLabel(IconResources.infoSmallIcon.getIcon());

                JPanel iconPanel = ComponentUtils.padded(tabLabel, 0, 0, 0, false);
                startUsingPanel.add(iconPanel, BorderLayout.WEST);

                AuthToken authToken = authConfig.findDefaultOption();
                String mobileAppTitle = TagKeys.MOBILE_APP.translate();
                // The translated pattern receives the option's display name at positions 0 and 2
                // and the translated mobile app title at position 1.
                String auth = AppContext.format(TagKeys.START_USING_MOBILE_AUTH.translate(), new String[]{
                        authToken.getDisplayName(),
                        mobileAppTitle,
                        authToken.getDisplayName()});


                JTextPane textPane = HtmlLinkPanes.getInstance().createWrappedLinkPane(auth, listener);
                startUsingPanel.setOpaque(false);
                textPane.setOpaque(false);

                textPane.setForeground(UIManager.getColor("ModernLaucherText.foreground"));
                BaseTheme.applyTheme(textPane);
                startUsingPanel.add(textPane, BorderLayout.CENTER);

                startUsingPanel.setBorder(border);

                parent.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.BEFORE_LINE_BEGINS);
                parent.add(startUsingPanel);
            }
        }
    }

    /**
     * Finishes the shown login dialog.
     *
     * @param loginTask LoginTask
     */
    private static void finishDialog(LoginTask loginTask) {
        loginTask.finish();
    }
}
