/*
 * Shows password notices (an expiry warning, a lockout and an expired password) in a single frame
 * held in a static field. The public entry points post their work to the Swing event thread with
 * invokeLater. The private handlers clear the text of any existing frame and pass the message to
 * showMessage. showMessage reuses the frame while it is visible or builds a new one, then sets the
 * HTML text, stores the close callback and brings the frame forward. notifyClosed runs
 * closeNotice, which drops the shared reference and runs the callback once, and links in the
 * notice open the password-change or customer-service page.
 */
package obtator.jauthentication;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLEditorKit;

import obtator.ji18n.Messages;
import obtator.jtscomponents.ButtonListPanel;
import obtator.jutils.AppLog;
import obtator.trader.action.BaseAction;
import obtator.trader.common.FontSizer;
import obtator.trader.common.IconResources;
import obtator.trader.common.tag.TagKeys;
import obtator.trader.common.url.MiscUrls;

public class PasswordNoticeDialog extends JFrame {
    /**
     * Frame shared by all notices; it is null before the first notice and again after closeNotice.
     */
    private static PasswordNoticeDialog instance = null;
    private final JTextPane noticeText;
    /**
     * Callback for the current notice; each showMessage call replaces it, so an expiry notice,
     * which passes null, drops any callback stored earlier.
     */
    private Runnable onClose;

    private PasswordNoticeDialog() {
        super(Messages.get("Password_Notice"));
        setIconImage(IconResources.getAppIcon());
        setResizable(false);
        Container content = getContentPane();
        content.setLayout(new BoxLayout(content, 1));
        this.noticeText = new JTextPane();
        this.noticeText.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        // The HTML editor kit lets notice messages carry markup and links, and
        // honorDisplayProperties makes the pane use the font set just below.
        this.noticeText.setEditorKit(new HTMLEditorKit());
        this.noticeText.setEditable(false);
        this.noticeText.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
        this.noticeText.setFont(UIManager.getFont("TextField.font"));
        this.noticeText.setBackground(FontSizer.getPanelBackground());
        this.noticeText.addHyperlinkListener(this::onHyperlink);
        BaseAction okAction = new CloseWindowAction(this, TagKeys.OK);
        FontSizer.bindCloseAction(this, okAction);
        setDefaultCloseOperation(2);
        addWindowListener(new WindowCloseListener(this));
        ButtonListPanel buttonBox = new ButtonListPanel();
        buttonBox.setLayout(new BoxLayout(buttonBox, 2));
        buttonBox.add(FontSizer.createStrut());
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(okAction.getButton());
        buttonBox.add(FontSizer.createGap());
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.equalizeSizes();
        content.add(FontSizer.createGap());
        content.add(this.noticeText);
        content.add(FontSizer.createStrut());
        content.add(buttonBox);
        content.add(FontSizer.createGap());
    }

    private void closeNotice() {
        String[] guardState = Guard.state();
        // The shared reference is cleared first, so the next notice builds a new frame even if the
        // callback fails.
        instance = null;
        if (guardState == null) {
            if (this.onClose == null) {
                return;
            }
        }
        // Exceptions from the callback are logged rather than thrown, and the callback is cleared
        // afterwards so that it runs at most once.
        try {
            this.onClose.run();
        } catch (Exception ex) {
            AppLog.logThrowable(ex);
        }
        this.onClose = null;
    }

    public void showNotice(Component parent) {
        String[] guardState = Guard.state();
        if (null == parent) {
            // Without a parent, the frame is placed at the left edge, 20 pixels down.
            setLocation(new Point(0, 20));
            if (guardState != null) {
                setLocationRelativeTo(parent);
            }
        } else {
            setLocationRelativeTo(parent);
        }
        setVisible(true);
        toFront();
    }

    private void clearText() {
        this.noticeText.setText("");
    }

    private void setNoticeText(String noticeText) {
        this.noticeText.setText(noticeText);
        // pack resizes the frame to fit each new text, since the user cannot resize it.
        pack();
        repaint();
    }

    public static boolean isNoticeShowing() {
        String[] guardState = Guard.state();
        if (guardState == null) {
            if (instance == null) {
                return false;
            }
        }
        // A frame that exists but is hidden counts as not showing, so showMessage replaces it with
        // a new one.
        return instance.isVisible();
    }

    public static void showExpiryNotice(long daysLeft, Component locateWith) {
        // Deferred to the event thread so that callers on any thread can request a notice.
        SwingUtilities.invokeLater(() -> {
            showExpiry(daysLeft, locateWith);
        });
    }

    public static void showLockoutNotice(Component locateWith, Runnable onClose) {
        SwingUtilities.invokeLater(() -> {
            showLockout(locateWith, onClose);
        });
    }

    public static void showExpiredNotice(Component locateWith, Runnable onClose) {
        SwingUtilities.invokeLater(() -> {
            showExpired(locateWith, onClose);
        });
    }

    /** Asks for a password change with the expired-password notice; onClose runs once it closes. */
    public static void show(Component locateWith, Runnable onClose) {
        SwingUtilities.invokeLater(() -> {
            showExpired(locateWith, onClose);
        });
    }

    private static void showMessage(String message) {
        showMessage(message, null, null);
    }

    private static void showMessage(String message, Component locateWith, Runnable onClose) {
        if (Guard.state() == null) {
            // A visible frame is reused and only its text, callback and position change.
            if (!isNoticeShowing()) {
                instance = new PasswordNoticeDialog();
            }
            instance.setNoticeText(message);
            instance.onClose = onClose;
            instance.showNotice(locateWith);
            instance.toFront();
            instance.requestFocus();
        }
    }

    private static void showLockout(Component locateWith, Runnable onClose) {
        if (Guard.state() == null) {
            if (instance != null) {
                // Any existing frame is cleared before the lockout message replaces its text.
                instance.clearText();
            }
            showMessage(Messages.get("Password_lockout"), locateWith, onClose);
        }
    }

    private static void showExpired(Component locateWith, Runnable onClose) {
        if (Guard.state() == null) {
            if (instance != null) {
                instance.clearText();
            }
            showMessage(Messages.get("Password_expired"), locateWith, onClose);
        }
    }

    private static void showExpiry(long daysLeft, Component locateWith) {
        String[] guardState = Guard.state();
        PasswordNoticeDialog current = instance;
        if (guardState == null) {
            if (current != null) {
                current = instance;
                current.clearText();
            }
        } else {
            current.clearText();
        }
        // daysLeft is turned into a string and passed as the single argument of the
        // Password_to_expire message; no close callback is stored.
        showMessage(Messages.format("Password_to_expire", String.valueOf(daysLeft)), locateWith, null);
    }

    private void onHyperlink(HyperlinkEvent event) {
        String[] guardState = Guard.state();
        // Only ACTIVATED events are handled: the link description is checked for #change_pass
        // first and, if that is absent, for #contact_cs.
        if (HyperlinkEvent.EventType.ACTIVATED.equals(event.getEventType())) {
            String desc = event.getDescription();
            boolean matches = desc.contains("#change_pass");
            if (guardState == null) {
                if (matches) {
                    MiscUrls.PASS_CHANGE.open(this.noticeText);
                    if (guardState == null) {
                        return;
                    }
                }
                matches = desc.contains("#contact_cs");
            }
            if (matches) {
                MiscUrls.CUSTOMER_SERVICE.open(this.noticeText);
            }
        }
    }

    static void notifyClosed(PasswordNoticeDialog dialog) {
        dialog.closeNotice();
    }
}
