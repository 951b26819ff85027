package obtator.jutils.inputmethod;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.im.InputContext;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * How a field takes text from input methods.
 */
public enum InputMethods {

    /**
     * Codes and numbers: input methods are turned off on the field, and while it has the focus the
     * field's warning (its "INDICATOR" label, or the InputMethodButton after it) shows when the
     * keyboard is set to a language written in another script.
     */
    DEFAULT;

    /**
     * Only the language is compared, so the country of the keyboard does not count. Hebrew is
     * listed under both codes, as Locale may report either.
     */
    private static final List<String> NON_LATIN = Arrays.asList("ja", "zh", "ko", "ru", "uk", "bg", "el", "ar", "iw", "he", "th", "hi");

    public JTextField install(final JTextField field) {
        // Input methods stay off on the field; the warning only tells the user that the keyboard
        // language differs.
        field.enableInputMethods(false);
        // The warning is checked on each focus gain and always hidden on focus loss.
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                showWarning(field, !isLatinKeyboard(field));
            }

            @Override
            public void focusLost(FocusEvent e) {
                showWarning(field, false);
            }
        });
        return field;
    }

    private static boolean isLatinKeyboard(JTextField field) {
        InputContext context = field.getInputContext();
        Locale locale = context == null ? null : context.getLocale();
        // A missing input context or locale counts as Latin, so no warning shows.
        return locale == null || !NON_LATIN.contains(locale.getLanguage());
    }

    private static void showWarning(JTextField field, boolean visible) {
        JComponent warning = warningOf(field);
        // The styler is called only when the visibility really changes.
        if (warning != null && warning.isVisible() != visible) {
            IndicatorStyler.setLabelVisible((JLabel) warning, visible);
        }
    }

    private static JComponent warningOf(JTextField field) {
        Object indicator = field.getClientProperty("INDICATOR");
        // An IndicatorLabel under this key is ignored, and the search goes on to the field's
        // neighbour.
        if (indicator instanceof InputMethodButton) {
            return (JComponent) indicator;
        }
        Container parent = field.getParent();
        if (parent != null) {
            Component[] components = parent.getComponents();
            // The loop stops one short of the end, so a field that is its parent's last component
            // finds nothing.
            for (int i = 0; i + 1 < components.length; i++) {
                if (components[i] == field && components[i + 1] instanceof InputMethodButton) {
                    return (JComponent) components[i + 1];
                }
            }
        }
        return null;
    }
}
