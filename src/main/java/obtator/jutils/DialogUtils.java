package obtator.jutils;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import obtator.AppInfo;
import obtator.jtscomponents.plaf.Theme;
import obtator.jtscomponents.plaf.ThemeManager;

/**
 * Message dialogs of the launcher, and the theme and font that its own message dialogs use.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * Shows an error message box over parent, from any thread (MessageBoxes.showMessageSafely).
     */
    public static void showError(Component parent, String message) {
        MessageBoxes.showMessageSafely(parent, message, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Same as show, never kept on top.
     */
    public static void showErrorDialog(Component parent, String message, int messageType, String title,
            boolean modal) {
        show(parent, message, messageType, title, modal, false);
    }

    /**
     * Shows a JOptionPane message dialog with a JOptionPane message type (0 error, 1 information,
     * 2 warning) and title. A modal dialog blocks the caller until it is closed; a non-modal one
     * returns at once. The dialog is built and shown on the event dispatch thread and disposed once
     * closed.
     */
    public static void show(final Component parent, final String message, final int messageType,
            final String title, final boolean modal, final boolean alwaysOnTop) {
        Runnable task = () -> {
            final JDialog dialog = new JOptionPane(message, messageType).createDialog(parent, title);
            dialog.setModal(modal);
            dialog.setAlwaysOnTop(alwaysOnTop);
            dialog.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentHidden(ComponentEvent e) {
                    dialog.dispose();
                }
            });
            dialog.setVisible(true);
        };
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else if (!modal) {
            SwingUtilities.invokeLater(task);
        } else {
            try {
                SwingUtilities.invokeAndWait(task);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                AppLog.logThrowable(e.getCause());
            }
        }
    }

    /** The current theme (ThemeManager.getCurrent). */
    public static Theme getTheme() {
        return ThemeManager.getCurrent();
    }

    /**
     * Message font: the look and feel's OptionPane.messageFont, else Label.font, at the
     * application font size.
     */
    public static Font getFont() {
        Font font = UIManager.getFont("OptionPane.messageFont");
        if (font == null) {
            font = UIManager.getFont("Label.font");
        }
        int size = AppInfo.getFontSize();
        return font == null ? new Font(Font.DIALOG, Font.PLAIN, size) : font.deriveFont((float) size);
    }
}
