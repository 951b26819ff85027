package obtator.jutils;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import obtator.jauthentication.AuthDialogConfig;
import obtator.jauthentication.LoginOptions;
import obtator.jutils.inputmethod.CodeEntryOptionPaneUI;
import obtator.jutils.inputmethod.NumericCodeOptionPaneUI;

/**
 * Message box: a dialog around a JOptionPane that closes when the pane gets a value. It can hold
 * several queued messages at once (MessageDialogs) and, with an AuthDialogConfig, asks for a login code
 * (NumericCodeOptionPaneUI, or CodeEntryOptionPaneUI for a two-field code) and returns it as LoginOptions.
 */
public class LoginTask extends JDialog {

    protected boolean disposed;
    private final JOptionPane optionPane;
    private final List<String> messages = new ArrayList<>();
    private final CompletableFuture<Object> closed = new CompletableFuture<>();

    public LoginTask(Window parent, String title, boolean modal, JOptionPane optionPane, AuthDialogConfig config) {
        super(parent, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.optionPane = optionPane;
        if (config != null) {
            // a code of another length than the default (MobileTokenTask's fixed four characters) takes the
            // two-field entry; the other codes are digits
            optionPane.setUI(config.getTimeout() != CodeEntryOptionPaneUI.DEFAULT_DIGITS ? new CodeEntryOptionPaneUI(config)
                    : new NumericCodeOptionPaneUI(config));
        }
        setContentPane(optionPane);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        optionPane.addPropertyChangeListener(new DialogCloseListener(optionPane, this));
        // a box shown again starts without its last answer, so the same answer closes it again
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
            }
        });
        if (optionPane.getMessage() instanceof String) {
            messages.add((String) optionPane.getMessage());
        }
    }

    public static LoginTask newInstance(JOptionPane optionPane, Window parent, String title, boolean modal, boolean resizable) {
        LoginTask dialog = new LoginTask(parent, title, modal, optionPane, null);
        dialog.setResizable(resizable);
        return dialog;
    }

    private static LoginTask create(Component parent, String title, Object message, int messageType, int optionType,
            Object[] options, Object initialValue, boolean wantsInput, boolean modal, AuthDialogConfig config) {
        JOptionPane pane = new JOptionPane(message, messageType, optionType, null, options, initialValue);
        pane.setWantsInput(wantsInput);
        if (wantsInput && initialValue != null) {
            pane.setInitialSelectionValue(initialValue);
        }
        Window owner = parent == null ? null : parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
        return new LoginTask(owner, title != null ? title : defaultTitle(messageType), modal, pane, config);
    }

    private static String defaultTitle(int messageType) {
        return UIManager.getString(messageType == JOptionPane.QUESTION_MESSAGE || messageType == JOptionPane.PLAIN_MESSAGE
                ? "OptionPane.titleText" : "OptionPane.messageDialogTitle");
    }

    /** A message box; with isInput it asks for a text starting at initialSelectionValue. */
    public static LoginTask create(Component parent, String message, int messageType, int optionType,
            String initialSelectionValue, boolean isInput, boolean modal) {
        return create(parent, null, message, messageType, optionType, null, initialSelectionValue, isInput, modal, null);
    }

    /** A message box with its own buttons (options). */
    public static LoginTask create(Component parent, String message, int messageType, int optionType, Object[] options,
            String initialSelectionValue, boolean isInput, boolean modal) {
        return create(parent, null, message, messageType, optionType, options, initialSelectionValue, isInput, modal, null);
    }

    /** A code-entry dialog with its buttons. */
    public static LoginTask create(Component parent, String title, String heading, int optionType, Object[] buttons) {
        return create(parent, title, heading, JOptionPane.PLAIN_MESSAGE, optionType, buttons, null, true, true, null);
    }

    /** The login code dialog; nonBlocking makes it modeless so the caller goes on at once. */
    public static LoginTask create(Component parent, String header, int messageType, int optionType, Object[] buttons,
            Object initialValue, boolean wantsInput, boolean modal, boolean autoLoginEnabled, boolean autoLoginForced,
            AuthDialogConfig config, boolean nonBlocking) {
        LoginTask dialog = create(parent, header, header, messageType, optionType, buttons, initialValue, wantsInput,
                modal && !nonBlocking, config);
        AppLog.logInfo("Login dialog [autoLogin=" + autoLoginEnabled + ",forced=" + autoLoginForced + "]");
        return dialog;
    }

    /** Message types that a selection combo answers; none of the standard JOptionPane types. */
    public static boolean isComboSelector(int messageType) {
        return messageType < JOptionPane.PLAIN_MESSAGE || messageType > JOptionPane.QUESTION_MESSAGE;
    }

    public JOptionPane getOptionPane() {
        return optionPane;
    }

    public void setExpandable(boolean expandable) {
        setResizable(expandable);
    }

    /** Adds a message under the ones shown; options (button text to listener), when given, become the buttons. */
    public void addMessage(String message, Map<String, ActionListener> options) {
        messages.add(message);
        if (options != null && !options.isEmpty()) {
            List<JButton> buttons = new ArrayList<>();
            for (Map.Entry<String, ActionListener> option : options.entrySet()) {
                JButton button = new JButton(option.getKey());
                button.addActionListener(option.getValue());
                button.addActionListener(e -> optionPane.setValue(option.getKey()));
                buttons.add(button);
            }
            optionPane.setOptions(buttons.toArray());
        }
        optionPane.setMessage(messages.toArray());
        pack();
    }

    /** Removes the message; the box closes when none is left. Returns whether it was shown here. */
    public boolean removeMessage(String message) {
        boolean removed = messages.remove(message);
        if (messages.isEmpty()) {
            setVisible(false);
        } else if (removed) {
            optionPane.setMessage(messages.toArray());
            pack();
        }
        return removed;
    }

    /** Shows the box; a modal one returns the user's answer, a modeless one UNINITIALIZED_VALUE. */
    public Object display() {
        new PackAndCenterTask(this).run();
        setVisible(true);
        return getValue();
    }

    private Object getValue() {
        return optionPane.getWantsInput() && optionPane.getValue() != null
                && !Integer.valueOf(JOptionPane.CANCEL_OPTION).equals(optionPane.getValue())
                && !Integer.valueOf(JOptionPane.CLOSED_OPTION).equals(optionPane.getValue())
                ? optionPane.getInputValue() : optionPane.getValue();
    }

    /**
     * The entered code; a closed or cancelled box gives a result marked required (cancel). The
     * login pane's own values: 1999 read-only login, 2199 new code (forced retry), 2099 kept as extra.
     */
    public LoginOptions getResult() {
        Object value = optionPane.getValue();
        if (Integer.valueOf(1999).equals(value)) {
            return new LoginOptions(null, false, false, true);
        }
        if (Integer.valueOf(2199).equals(value)) {
            return new LoginOptions(null, false, false, false, value, true);
        }
        if (Integer.valueOf(2099).equals(value)) {
            return new LoginOptions(null, false, false, false, value);
        }
        boolean cancelled = value == null || value == JOptionPane.UNINITIALIZED_VALUE
                || Integer.valueOf(JOptionPane.CANCEL_OPTION).equals(value) || Integer.valueOf(JOptionPane.CLOSED_OPTION).equals(value);
        Object input = optionPane.getInputValue();
        String name = input == null || input == JOptionPane.UNINITIALIZED_VALUE ? null : input.toString();
        if (name != null && optionPane.getUI() instanceof CodeEntryOptionPaneUI) {
            name += ((CodeEntryOptionPaneUI) optionPane.getUI()).getCode(); // the second field's part
        }
        return new LoginOptions(cancelled ? null : name, cancelled, false);
    }

    /** Puts the focus on the input of a box already shown. */
    public void finish() {
        optionPane.selectInitialValue();
    }

    /** Shows the box from a worker thread and waits until it closes. */
    public void start() {
        SwingUtilities.invokeLater(() -> {
            pack();
            StringUtils.centerOnScreen(this);
            setVisible(true);
        });
        waitForInput();
    }

    /** Closes the box from any thread. */
    public void close() {
        SwingUtilities.invokeLater(this::dispose);
    }

    /** Waits until the box is closed. */
    public void waitForInput() {
        try {
            closed.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            AppLog.logThrowable(e);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        disposed = true;
        closed.complete(optionPane.getValue());
    }
}
