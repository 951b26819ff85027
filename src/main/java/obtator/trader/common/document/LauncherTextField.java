/*
 * A watermark-capable text field bound to a FilteredDocument, whose validation results come back
 * through a LauncherFieldValidationHandler registered at construction. The static factories choose
 * the document type, AllowedCharDocument or OptionalIntDocument. Every constructor chains to the
 * three-argument one, which installs the document, sets the columns and runs a first validation
 * before any styling. Integer values travel as text: getIntValue parses with the shared
 * DecimalFormatter number format and setIntValue writes the value back, with Integer.MAX_VALUE
 * standing for a blank field on the main path. The static resolveBackground exposes the private
 * colour choice to the rest of the package.
 */
package obtator.trader.common.document;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jtscomponents.plaf.AppearanceDelegate;
import obtator.jtscomponents.plaf.AppearanceRefreshable;
import obtator.jtscomponents.plaf.LauncherTextFieldUI;
import obtator.jutils.StringUtils;
import obtator.jutils.DecimalFormatter;
import obtator.trader.common.FontSizer;

public class LauncherTextField extends WatermarkTextField implements AppearanceRefreshable {
    private static final Logger logger3 = LogManager.getLogger(LauncherTextField.class);
    private boolean flag;
    /**
     * Stays null until setDelegate is called.
     */
    private AppearanceDelegate delegate;
    /**
     * Created once in the constructor and registered with the document, so validation results for
     * this document reach this field.
     */
    private final ValidationListener listener;

    /**
     * @param delegate The delegate to set.
     */
    public void setDelegate(AppearanceDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * @param flag The flag to set.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * @return Returns the flag.
     */
    @Override
    public boolean isFlag() {
        return this.flag;
    }

    /**
     * Constructor.
     */
    public LauncherTextField(FilteredDocument document) {
        // Uses the document's maximum length as the visible column count; for example, a document
        // with a maximum of 6 gives a 6-column field.
        this(document, document.getMaxLength());
    }

    /**
     * Constructor.
     */
    public LauncherTextField(FilteredDocument document, int columns) {
        this(document, columns, null);
    }

    /**
     * Constructor.
     */
    public LauncherTextField(FilteredDocument document, int columns, String watermark) {
        super(watermark);
        boolean safe = FilteredDocument.isSafeMode();
        flag = false;
        delegate = null;
        listener = new LauncherFieldValidationHandler(this);
        // The document must be installed before the listener is added and validateText runs, so
        // that validation works on the document this field actually shows.
        setDocument(document);
        setColumns(columns);
        document.addValidationListener(listener);
        // Validates the starting text at once, so the registered listener gets a first result
        // before the field is shown.
        document.validateText(true);
        // When isSafeMode() is false, a field without a watermark returns here and keeps the
        // default UI and opacity. Only watermarked fields get the custom UI, the removed border
        // and the colours.
        if (!safe) {
            if (watermark == null) {
                return;
            }
            initAppearance();
        }
        // Non-opaque, so whatever is painted behind the field shows through.
        setOpaque(false);
    }

    public void initAppearance() {
        setUI(new LauncherTextFieldUI());
        setBorder(null);
        setForeground(UIManager.getColor("ModernTextField.foreground"));
        setCaretColor(UIManager.getColor("ModernTextFieldCursor.foreground"));
    }

    /**
     * Create a new int field document.
     * @param digits
     * @return
     */
    public static LauncherTextField createInt(int digits, boolean ignore) {
        return new LauncherTextField(new AllowedCharDocument(digits, ignore));
    }

    /** digits only, at most the given number */
    public static LauncherTextField createNumeric(int digits, boolean ignore) {
        return new LauncherTextField(new OptionalIntDocument(digits, ignore));
    }

    public void setHint(String hint) {
        setWatermark(hint);
    }

    /**
     *
     * @param digits
     * @return
     */
    public static LauncherTextField createIntBlank(int digits, boolean ignore) {
        LauncherTextField textfield = new LauncherTextField(new OptionalIntDocument(digits, ignore));
        // Clearing the watermark through setWatermark also sets the accessible name to null.
        textfield.setWatermark((String)null);
        return textfield;
    }

    /**
     * This method returns the int value of the text field. If
     * it is blank it returns Integer.MAX_VALUE.
     * @return The int value of the text field.
     */
    public int getIntValue() {
        boolean safe = FilteredDocument.isSafeMode();
        // This value is also returned when parsing fails, so callers cannot tell blank text from
        // unparsable text.
        int retVal = Integer.MAX_VALUE;
        String intStr = getText();
        boolean valid = !StringUtils.isBlank(intStr);
        if (safe) {
            return valid ? 1 : 0;
        }
        if (valid) {
            try {
                // intValue drops any fractional part of the parsed Number. A ParseException is
                // only logged and leaves MAX_VALUE.
                retVal = DecimalFormatter.getNumberFormat().parse(
                                intStr).intValue();
            } catch (ParseException err) {
                logger3.error("Error - " + err);
            }
        }
        return retVal;
    }

    /**
     * Null-safe int setting
     * @param value int value
     */
    public void setValue(int value) {
        // Delegates entirely to setIntValue, including its Integer.MAX_VALUE handling.
        setIntValue(value);
    }

    public void setIntValue(int value) {
        String text;
        if (!FilteredDocument.isNotSafeMode()) {
            text = String.valueOf(value);
        }
        else if (value == Integer.MAX_VALUE) {
            // Null text empties the field, the reverse of getIntValue returning MAX_VALUE for a
            // blank field.
            text = null;
        }
        else {
            text = String.valueOf(value);
        }
        super.setText(text);
    }

    /**
     * create a watermarked text field.
     *
     * @return LauncherTextField
     */
    public static LauncherTextField createWithWatermark(int length, int columns, boolean ignore, String watermark) {
        return new LauncherTextField(new AllowedCharDocument(length, ignore), columns, watermark);
    }

    /**
     * create a text field without watermark.
     * @param length
     * @param columns
     * @return LauncherTextField
     */
    public static LauncherTextField create(int length, int columns, boolean ignore) {
        // Same result as createWithColumns: no watermark, so the constructor skips the custom
        // appearance when isSafeMode() is false.
        return createWithColumns(length, columns, ignore);
    }

    public static LauncherTextField createWithColumns(int length, int columns, boolean ignore) {
        return new LauncherTextField(new AllowedCharDocument(length, ignore), columns, null);
    }

    /**
     *
     * @return
     */
    public static LauncherTextField createDefault() {
        // Passes a zero maximum length to AllowedCharDocument, and the column count is then taken
        // from document.getMaxLength().
        return new LauncherTextField(new AllowedCharDocument(0, false));
    }

    // Background color for the given validation state.
    private Color resolveBackground(ValidationEvent validation) {
        boolean safe = FilteredDocument.isSafeMode();
        Color color;
        // A validation error overrides all other choices with the shared error colour.
        if (validation.hasError()) {
            color = FontSizer.ERROR_BACKGROUND;
        }
        else {
            String prop = watermark;
            // When isSafeMode() is false, watermarked fields use the LoginInput.background colour
            // and all others use the standard TextField.background colour.
            if (!safe) {
                if (prop != null) {
                    return UIManager.getColor("LoginInput.background");
                }
                prop = "TextField.background";
            }
            color = UIManager.getColor(prop);
        }
        return color;
    }

    /**
     * @see obtator.jtscomponents.plaf.AppearanceRefreshable
     * #refreshAppearance()
     */
    @Override
    public void refreshAppearance() {
        if (FilteredDocument.isSafeMode() || delegate != null) {
            delegate.refresh();
        }
    }

    /**
     * Package-level bridge to the private instance method, so other classes in this package can
     * get the colour for a validation state.
     */
    static Color resolveBackground(LauncherTextField field, ValidationEvent validation) {
        return field.resolveBackground(validation);
    }
}
