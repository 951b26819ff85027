/*
 * Adds a separate check box font to AbstractModernCheckBox and keeps the ModernStyler that made
 * it.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Font;

/**
 * The on/off switch check box made by ModernStyler.
 */
class Displayable extends AbstractModernCheckBox {

    final ModernStyler styler;
    private final Font checkBoxFont;

    Displayable(ModernStyler styler, String text, AbstractOnOffCheckBox.Settings settings, Font font, Font checkBoxFont) {
        super(text, settings, font);
        this.styler = styler;
        this.checkBoxFont = checkBoxFont;
    }

    @Override
    public Font getCheckBoxFont() {
        // Falls back to the component font when none was given, read afresh at each call.
        return checkBoxFont != null ? checkBoxFont : getFont();
    }
}
