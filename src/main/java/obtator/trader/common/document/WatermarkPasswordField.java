/*
 * A password field that paints a watermark over itself while it is empty and installs its own
 * accessible context. The constructor builds an AllowedCharDocument, attaches a
 * PasswordFieldValidationHandler and validates once, before the watermark and appearance are
 * applied. resolveBackground gives the error or normal colour to callers through a static bridge.
 * Painting runs the normal paint first, then reads the whole document and draws the watermark with
 * FontSizer when the field holds no text. The watermark is also used as the accessible name.
 */
package obtator.trader.common.document;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.accessibility.AccessibleContext;
import javax.swing.JPasswordField;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jtscomponents.plaf.LauncherPasswordFieldUI;
import obtator.jutils.StringUtils;
import obtator.trader.common.FontSizer;

/**
 * A JPasswordField with validation feedback and
 * floating watermark text.
 */
public class WatermarkPasswordField extends JPasswordField {
    private static final Logger logger = LogManager.getLogger(WatermarkPasswordField.class);

    /**
     * The same string is the accessible name; when it is null, paint draws nothing extra on its
     * main path.
     */
    private String watermark;

    /**
     * Pixel insets passed to FontSizer.paintTextField when the watermark is drawn.
     */
    private int horizontalInset = 3;
    private int verticalInset = 2;

    public void setHint(String hint) {
        setWatermark(hint);
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
        // Goes through the overridden getAccessibleContext, which creates the watermark-aware
        // context on first use when isSafeMode() is false.
        getAccessibleContext().setAccessibleName(watermark);
    }

    public WatermarkPasswordField(int length, int columns, boolean allowParens, String watermark) {
        // super(columns) builds a default document, which setDocument replaces just below.
        super(columns);
        boolean notSafe = FilteredDocument.isNotSafeMode();
        AllowedCharDocument document = new AllowedCharDocument(length, allowParens);
        setDocument(document);
        setColumns(columns);
        // The listener is added after the document is installed, so the first validateText(true)
        // result reaches the handler for this field.
        document.addValidationListener(new PasswordFieldValidationHandler(this));
        document.validateText(true);
        setWatermark(watermark);
        // Replaces the look-and-feel UI with LauncherPasswordFieldUI and clears the border.
        initAppearance();
        setOpaque(false);
        if (!notSafe) {
            StringUtils.setState(new int[1]);
        }
    }

    public void initAppearance() {
        setUI(new LauncherPasswordFieldUI());
        setBorder(null);
        setForeground(UIManager.getColor("ModernTextField.foreground"));
        setCaretColor(UIManager.getColor("ModernTextFieldCursor.foreground"));
    }

    // Background color for the given validation state.
    private Color resolveBackground(ValidationEvent textValidation) {
        // An error uses the shared error colour; every other state uses the LoginInput.background
        // UIManager colour.
        return textValidation.hasError() ? FontSizer.ERROR_BACKGROUND : UIManager.getColor("LoginInput.background");
    }

    /**
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g) {
        boolean safe = FilteredDocument.isSafeMode();
        // Normal painting comes first, so the watermark is drawn on top of the field.
        super.paint(g);
        String text = watermark;
        if (!safe) {
            // Without a watermark there is nothing to draw.
            if (text == null) {
                return;
            }
            try {
                text = getDocument().getText(0, getDocument().getLength());
            }
            catch (BadLocationException badLocationException) {
                // A failed read is logged and the watermark is skipped for this paint.
                logger.error("Error - " + badLocationException);
                return;
            }
        }
        drawWatermark(g, text);
    }

    private void drawWatermark(Graphics g, String textIn) {
        if (shouldDrawWatermark(textIn)) {
            // Draws the watermark string, not the text passed in, in the colour from
            // getWatermarkColor.
            FontSizer.paintTextField((Graphics2D)g, this,
                watermark, true, horizontalInset, verticalInset, false, getWatermarkColor(), 0);
        }
    }

    // Whether the watermark should be drawn for the given text.
    private boolean shouldDrawWatermark(String text) {
        boolean safe = FilteredDocument.isSafeMode();
        if (!safe && text == null) {
            // A null read counts as empty, so the watermark is drawn.
            return true;
        }
        int length = text.length();
        if (safe) {
            return (length & 1) != 0;
        }
        // Draws only while the document is empty: a length of 0 draws, a length of 1 does not.
        return length == 0;
    }

    /**
     * Get the watermark text color to use.
     * If there is no password, the watermark color is used;
     * if there is a password, the component foreground color
     * is used.
     *
     * @return the color for the watermark text
     */
    protected Color getWatermarkColor() {
        boolean notSafe = FilteredDocument.isNotSafeMode();
        // getPassword returns a new array holding the document's characters. An empty array
        // selects the watermark colour; otherwise the foreground is used.
        char[] password = getPassword();
        if (notSafe) {
            if (password == null) {
                return UIManager.getColor("ModernTextFieldWaterMark.foreground");
            }
            password = getPassword();
        }
        if (password.length == 0) {
            return UIManager.getColor("ModernTextFieldWaterMark.foreground");
        }
        return getForeground();
    }

    /**
     * @see javax.swing.JComponent#getAccessibleContext()
     */
    @Override
    public AccessibleContext getAccessibleContext() {
        if (!FilteredDocument.isSafeMode()) {
            // Created once and then reused, replacing the default JPasswordField context.
            if (accessibleContext == null) {
                accessibleContext = new AccessibleWatermarkPasswordField(this);
            }
        }
        return accessibleContext;
    }

    static Color resolveBackground(WatermarkPasswordField field, ValidationEvent textValidation) {
        return field.resolveBackground(textValidation);
    }

    /**
     * Shared with AccessibleWatermarkPasswordField so it can log errors when it reads text.
     */
    static Logger getLogger() {
        return logger;
    }

    /** Opens the protected AccessibleJPasswordField to AccessibleWatermarkPasswordField. */
    class AccessibleField extends AccessibleJPasswordField {
    }
}
