/*
 * Shows a login progress window with a status line, a link pane and a next-connect label above a
 * Cancel button. The Cancel button and cancelLogin both end in cancel, which only relabels the
 * status and sets the volatile cancelled flag. Another thread can read that flag through
 * isCancelled. Callers update the window through setStatus and showNextConnectTime.
 */
package obtator.jconnection;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import obtator.ji18n.Messages;
import obtator.jtscomponents.html.HtmlLinkPanes;
import obtator.jutils.AppLog;
import obtator.jutils.CalendarClock;
import obtator.jutils.StringUtils;
import obtator.trader.common.tag.TagKeys;

public class ConnectionDialog extends JDialog implements ActionListener
{
    private final JLabel loginStatusLabel = new JLabel(Messages.get("Login_in_progress"));
    private final JButton cancelButton = new JButton(Messages.get("Cancel"));
    private final JLabel nextConnectLabel = new JLabel();
    /**
     * Volatile so that a write made on the event thread by cancel is seen by a thread that polls
     * isCancelled.
     */
    private volatile boolean cancelled = false;

    public ConnectionDialog() {
        super((Frame) null, Messages.get("Login"));

        // A close request does nothing by itself; only the window listener added next reacts to
        // it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new ClosingAdapter(this));

        JPanel statusPanel = new JPanel();

        statusPanel.add(loginStatusLabel);

        JPanel htmlPanel = new JPanel();

        htmlPanel.add(createHtmlPanel());

        htmlPanel.add(nextConnectLabel);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(cancelButton);
        cancelButton.addActionListener(this);
        // Stays hidden until showNextConnectTime gives it text.
        nextConnectLabel.setVisible(false);

        getContentPane().add(statusPanel, BorderLayout.NORTH);
        getContentPane().add(htmlPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        setSize(250, 135);
        StringUtils.centerWindow(this);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        cancel();
    }

    private void cancel() {
        AppLog.logInfo("User canceled login");
        loginStatusLabel.setText(Messages.get("Cancel_pending"));
        // Neither closes the dialog nor stops any work; it only records the request for
        // isCancelled.
        cancelled = true;
    }

    public void setStatus(final String status) {
        loginStatusLabel.setText(status);
    }

    public void showNextConnectTime(final CalendarClock nextConnectTime) {
        String s = "";
        // A time of 0 or less leaves the text empty, yet the label is still made visible; for
        // example, getTimeInMillis() == 0 shows an empty label.
        if (nextConnectTime.getTimeInMillis() > 0) {
            s = Messages.get("Next_connect_at") + " " + nextConnectTime.formatHourMinuteSecond();
        }
        nextConnectLabel.setText(s);
        nextConnectLabel.setVisible(true);
        // Re-lays out the dialog, because the label may just have changed from hidden to shown.
        validate();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private JComponent createHtmlPanel() {
        return (HtmlLinkPanes.getInstance().createWrappedLinkPane(TagKeys.IB_SYSTEM_STATUS.translate(), new ButtonActionHandler(this)));
    }

    static void cancelLogin(ConnectionDialog dialog) {
        dialog.cancel();
    }
}
