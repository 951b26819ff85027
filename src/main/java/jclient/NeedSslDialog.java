/*
 * Asks the user whether to retry a failed login with SSL, or to exit. Each request stores its
 * callback in a static map keyed by connection type. Only the request that finds the map otherwise
 * empty builds and shows a modal dialog; a request of the other type that arrives while one is
 * pending only joins the map. The dialog's two buttons are built in buildMessagePanel and receive
 * this dialog. ExitAppAction later reads that same map, answers every stored callback and clears
 * it. showDialogDeferred is the entry point for API logins: it wraps the session and its listener
 * in an SslPromptHandler.
 */
package jclient;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jutils.Marker;

import obtator.jconnection.FarmControl;
import obtator.jconnection.SessionConnection;
import obtator.ji18n.Messages;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;
import obtator.trader.common.FontSizer;
import obtator.trader.common.IconResources;

/**
 * Shows a dialog which asks the user if they wish to retry the login using SSL encryption.
 */
public class NeedSslDialog extends JDialog implements Marker {
    /**
     * Key of the pending-handler map, so at most one callback per type is held, and at most two in
     * total.
     */
    public enum ConnectionType {
        FIX,
        API
    }

    private static final Logger LOGGER = LogManager.getLogger(NeedSslDialog.class);
    private static final Font labelFont = UIManager.getFont("Label.font");
    /**
     * Assigned only in buildMessagePanel, which layoutDialog calls before it requests focus on
     * this button.
     */
    private JButton reconnectButton;
    private JButton exitButton;
    /**
     * Static and concurrent, so it is shared by every dialog and by ExitAppAction.
     */
    private static final Map<ConnectionType, SslPromptCallback> pendingHandlers =
            new ConcurrentHashMap<>();


    public static void show(final Window parent, final SslPromptCallback callback,
                                  final ConnectionType type) {
        LOGGER.info("NeedSslDialog.show() [connectionType={}].", type);
        final String[] args = LauncherProperties.getArgs();
        // A repeated request of the same type replaces the earlier callback and leaves the size at
        // one, so it also passes the check below and builds a dialog.
        pendingHandlers.put(type, callback);
        if (pendingHandlers.size() > 1) {
            return;
        }
        NeedSslDialog dialog = null;
        // Without launcher args the parent is not raised, and a JFrame parent is never used as
        // owner.
        if (args != null && parent != null) {
            parent.toFront();
        }
        if (args != null && parent instanceof JFrame) {
            dialog = new NeedSslDialog((JFrame) parent);
        } else if (parent instanceof JDialog) {
            dialog = new NeedSslDialog((JDialog) parent);
        }
        // A null args value always ends here, even when a JDialog owner was just created, so the
        // dialog is built with no owner and the error is logged. A null parent, or a window that
        // is neither a JFrame nor a JDialog, also ends up with an ownerless dialog.
        if (dialog == null || args == null) {
            LOGGER.error("Unknown parent window type for Need SSL dialog:" + parent);
            dialog = new NeedSslDialog();
        }
        dialog.layoutDialog();
    }


    private NeedSslDialog(final Dialog owner) throws HeadlessException {
        super(owner);
    }


    private NeedSslDialog(final Frame owner) throws HeadlessException {
        super(owner);
    }


    private NeedSslDialog() throws HeadlessException {
    }


    @SuppressWarnings("OverlyLongMethod")
    private void layoutDialog() {
        setModal(true);
        setResizable(false);
        // The close button does not hide the dialog itself. Any reaction to it comes from the
        // listeners registered below.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle(Messages.getString("Use_SSL_encryption"));
        FontSizer.addCancelListener(NeedSslDialog.this, new LoginCancelListener(NeedSslDialog.this));
        addWindowListener(new LoginWindowListener(NeedSslDialog.this));

        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        final JPanel warningPanel = new JPanel(new BorderLayout());
        warningPanel.add(new JLabel(IconResources.WARNING.getIcon()), BorderLayout.NORTH);
        panel.add(warningPanel);

        //Horizontal padding between icon and text.
        panel.add(FontSizer.horizontalGap());

        panel.add(buildMessagePanel());
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        setContentPane(panel);
        // Packing after the content pane is set sizes the dialog to its panels before it is
        // focused, positioned and shown.
        pack();
        reconnectButton.requestFocusInWindow();
        StringUtils.positionWindow(this);
        // Shown last, because on a modal dialog this call does not return until the dialog is
        // hidden.
        setVisible(true);
    }


    private JPanel buildMessagePanel() {
        // The text area is made read-only, unfocusable, transparent and borderless so that it
        // looks like a label while still showing the message's line breaks.
        final JTextArea messageText = new JTextArea(Messages.getString("SSL_Required_Message"));
        messageText.setEditable(false);
        final String[] args = LauncherProperties.getArgs();
        messageText.setFocusable(false);
        messageText.setCursor(null);
        messageText.setOpaque(false);
        messageText.setBorder(null);
        // The label font is only applied when args exist; the buttons are always created.
        if (args != null) {
            // UIManager can return null for the key, in which case the text area keeps its default
            // font.
            if (labelFont != null) {
                messageText.setFont(labelFont);
            }
        }
        reconnectButton = new ReconnectButton(this, Messages.getString("Reconnect_using_SSL"));
        exitButton = new ExitAppAction(this, Messages.getString("Exit_Application"));
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(reconnectButton);
        buttonPanel.add(FontSizer.horizontalGap());
        buttonPanel.add(exitButton);
        final JPanel messagePanel = new JPanel();
        messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));
        messagePanel.add(messageText);
        messagePanel.add(FontSizer.verticalGap());
        messagePanel.add(buttonPanel);
        return messagePanel;
    }


    public static void showDialogDeferred(final Window parent, final SessionConnection loginController,
                                          final FarmControl parentListener) {
        // The dialog is built and shown later through AppLog.runLater, not during this call.
        AppLog.runLater(
                () -> createAndShowDialog(loginController, parentListener, parent));
    }


    private static void createAndShowDialog(
            final SessionConnection connection,
            final FarmControl listener,
            final Window parent) {
        // Every request coming through this path is registered under the API type.
        NeedSslDialog.show(parent, new SslPromptHandler(connection, listener), ConnectionType.API);
    }


    /**
     * Returns the live map, not a copy, so the exit button's clear empties the dialog's own state.
     */
    static Map<ConnectionType, SslPromptCallback> getPendingHandlers() {
        return pendingHandlers;
    }


    static Logger getLogger() {
        return LOGGER;
    }
}
