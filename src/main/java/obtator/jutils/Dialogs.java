package obtator.jutils;

import java.awt.Component;

import javax.swing.JOptionPane;

import obtator.ji18n.Branding;

/**
 * Modal message boxes of the login window.
 */
public final class Dialogs {

    private Dialogs() {
    }

    public static void showMessage(Component parent, String message) {
        showMessage(parent, message, Branding.PRODUCT_NAME);
    }

    public static void showMessage(Component parent, String message, String title) {
        DialogUtils.show(parent, message, JOptionPane.INFORMATION_MESSAGE, title, true, false);
    }

    /** A warning; an exit code, when given, is shown with the reason. */
    public static void showWarning(Component parent, String title, String reason, Integer exitCode) {
        String text = exitCode == null ? reason : reason + " (" + exitCode + ")";
        DialogUtils.show(parent, text, JOptionPane.WARNING_MESSAGE, title, true, false);
    }
}
