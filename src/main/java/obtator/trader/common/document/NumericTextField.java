package obtator.trader.common.document;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import obtator.jutils.AppLog;
import obtator.jutils.DecimalFormatter;
import obtator.jutils.HintTextField;
import obtator.jutils.StringUtils;
import obtator.jtscomponents.ButtonListPanel;
import obtator.jtscomponents.Displayable;

public class NumericTextField extends HintTextField {
    /**
     * Shows at least one decimal place and up to 32 more digits, so 5 becomes "5.0" and 0.125
     * becomes "0.125".
     */
    private static final DecimalFormat format = new DecimalFormatter(
            "0.0###############################");
    /**
     * Light red background for invalid input.
     */
    private static final Color invalidColor = new Color(253, 221, 221);

    private final ValidationListener listener;

    /**
     * @param digits
     * @return
     */
    public static NumericTextField createInt(int digits, boolean allowParen) {
        // The document's digit limit also becomes the column count through the single-document
        // constructor.
        return new NumericTextField(new NumberDocument(digits, allowParen));
    }

    public static NumericTextField createIntWithColumns(int digits, boolean allowParen) {
        // Here digits sets only the visible width; the document itself is built without a length
        // cap.
        return new NumericTextField(new NumberDocument(allowParen), digits);
    }

    /**
     * Constructor.
     */
    protected NumericTextField() {
        listener = new NumericFieldValidationHandler(this);
    }

    /**
     * Constructor.
     * @param columns
     */
    public NumericTextField(int columns) {
        super(columns);
        listener = new NumericFieldValidationHandler(this);
    }

    /**
     * Constructor.
     * @param document
     */
    public NumericTextField(NumericDocument document) {
        this(document, document.getMaxLength());
    }

    /**
     * Constructor.
     * @param document
     * @param columns
     */
    public NumericTextField(NumericDocument document, int columns) {
        super();
        listener = new NumericFieldValidationHandler(this);
        // The document is set before the listener is registered and the initial validation runs,
        // so the first result is delivered to this field.
        setDocument(document);
        setColumns(columns);
        document.addValidationListener(listener);
        document.validateText(true);
    }

    public void addListener(ValidationListener listener) {
        boolean notSafe = FilteredDocument.isNotSafeMode();
        Document document = getDocument();
        if (notSafe) {
            if (!(document instanceof NumericDocument)) {
                return;
            }
            ((NumericDocument) getDocument()).removeValidationListener(this.listener);
            document = getDocument();
        }
        ((NumericDocument) document).addValidationListener(listener);
    }

    /**
     * @see javax.swing.JTextField#getColumnWidth()
     */
    @Override
    protected int getColumnWidth() {
        FontMetrics metrics = getFontMetrics(getFont());
        boolean safe = FilteredDocument.isSafeMode();
        char c = NumericDocument.WIDTH_CHAR;
        // Width falls back to zero when the document is not a NumericDocument.
        int width = getDocument() instanceof NumericDocument ? 1 : 0;
        if (!safe) {
            if (width != 0) {
                // A NumericDocument can name its own widest character, so column width tracks the
                // digits it accepts.
                c = ((NumericDocument) getDocument()).getWidthChar();
            }
            width = metrics.charWidth(c);
        }
        return width;
    }

    public boolean isEmpty() {
        return StringUtils.isBlank(getText());
    }

    /**
     * This method returns the double value of the text field. If
     * it is blank it returns Double.MAX_VALUE.
     * @return The double value of the text field.
     */
    public double getDouble() {
        String text = getText();
        if (!FilteredDocument.isSafeMode()) {
            if (StringUtils.isBlank(text)) {
                // Blank or unusable text returns Double.MAX_VALUE as the empty marker, matching
                // setDoubleValue.
                return Double.MAX_VALUE;
            }
        }
        // Text that passes the check but is not a plain decimal also returns Double.MAX_VALUE.
        try {
            return Double.parseDouble(text);
        }
        catch (NumberFormatException err) {
            return Double.MAX_VALUE;
        }
    }

    /**
     * Returns the double value or 0 if blank.
     * @return double the double value or 0 if blank
     */
    public double getDoubleOrZero() {
        boolean safe = FilteredDocument.isSafeMode();
        String text = getText();
        if (!safe) {
            if (StringUtils.isBlank(text)) {
                return 0.0;
            }
        }
        // Text that is not a plain decimal, such as a lone sign, also returns 0.
        try {
            return Double.parseDouble(text);
        }
        catch (NumberFormatException err) {
            return 0.0;
        }
    }

    /**
     * This method returns the int value of the text field. If
     * it is blank it returns Integer.MAX_VALUE.
     * @return The int value of the text field.
     */
    public int getIntValue() {
        boolean notSafe = FilteredDocument.isNotSafeMode();
        // Integer.MAX_VALUE stands for empty and is also returned when parsing fails.
        int retVal = Integer.MAX_VALUE;
        String intStr = getText();
        boolean valid = !StringUtils.isBlank(intStr);
        if (!notSafe) {
            return valid ? 1 : 0;
        }
        if (valid) {
            try {
                // The locale number format allows grouping separators; intValue truncates
                // decimals, so "12.7" gives 12.
                retVal = DecimalFormatter.getNumberFormat().parse(
                        intStr).intValue();
            }
            catch (ParseException err) {
                AppLog.logInfoMessage("Error - " + err);
            }
        }
        return retVal;
    }

    /**
     * Null-safe int setting
     * @param value int value
     */
    public void setIntValue(int value) {
        String text;
        if (!FilteredDocument.isNotSafeMode()) {
            text = String.valueOf(value);
        }
        else if (value == Integer.MAX_VALUE) {
            // Integer.MAX_VALUE clears the field, so getIntValue and setIntValue round-trip the
            // empty marker.
            text = null;
        }
        else {
            text = String.valueOf(value);
        }
        super.setText(text);
    }

    /**
     * @param value
     */
    public void setLongValue(long value) {
        if (!FilteredDocument.isSafeMode()) {
            if (value == Long.MAX_VALUE) {
                // Long.MAX_VALUE is the empty marker and clears the field.
                super.setText(null);
            }
            else {
                super.setText(String.valueOf(value));
            }
        }
        else {
            super.setText(String.valueOf(value));
        }
    }

    /**
     * Use the decimal format to set the double value
     * @param value
     */
    public void setDoubleValue(double value) {
        // Double.MAX_VALUE clears the field; any other value goes through the shared decimal
        // format.
        String s = (value != Double.MAX_VALUE) ? format.format(value) : null;
        super.setText(s);
    }

    /**
     * Clicks the button that took the focus from the text field,
     * unless it is a <code>JCheckBox</code> or a <code>Displayable</code>,
     * when both share the same panel or, without a panel, the same window.
     * @param textField <code>JTextField</code> that was focus lost.
     * @param focusEvent  The instance of <code>FocusEvent</code>.
     * @return <code>boolean</code> value indicating if the button
     *         was clicked
     */
    public static boolean handleFocusLost(JTextField textField,
            FocusEvent focusEvent) {
        boolean touched = false;
        boolean safe = FilteredDocument.isSafeMode();
        // Only buttons receiving focus can be clicked; every other focus target leaves touched
        // false.
        boolean isButton = focusEvent.getOppositeComponent() instanceof AbstractButton;
        if (safe) {
            return isButton;
        }
        if (isButton) {
            // Check boxes are excluded, so leaving the field onto one never toggles it.
            if (!(focusEvent.getOppositeComponent() instanceof JCheckBox)) {
                if (textField.getParent() != null) {
                    if (!(focusEvent
                            .getOppositeComponent() instanceof Displayable)) {
                        AbstractButton button = (AbstractButton) focusEvent
                                .getOppositeComponent();
                        // Need to check to see if the radio is in the
                        // same group
                        ButtonListPanel targetItemPanel = (ButtonListPanel) SwingUtilities
                                .getAncestorOfClass(
                                        ButtonListPanel.class,
                                        focusEvent.getComponent());
                        boolean sameGroup;
                        if (targetItemPanel != null) {
                            // The button counts as the same group only when it sits in the same
                            // ButtonListPanel as the component losing focus.
                            sameGroup = (SwingUtilities.getAncestorOfClass(
                                    ButtonListPanel.class,
                                    button) == targetItemPanel);
                        }
                        else {
                            // Without a panel, compare the windows of both
                            // components.
                            Window parent = SwingUtilities.getWindowAncestor(
                                    textField);
                            Window modal = SwingUtilities.getWindowAncestor(
                                    button);
                            // A null window never matches, so a detached field never clicks a
                            // button.
                            sameGroup = parent != null && parent == modal;
                        }
                        if (sameGroup) {
                            // Performs the click the user started while focus was leaving the text
                            // field.
                            button.doClick();
                            touched = true;
                        }
                    }
                }
            }
        }
        return touched;
    }

    /**
     * @return the invalidColor
     */
    static Color getInvalidColor() {
        return invalidColor;
    }


}
