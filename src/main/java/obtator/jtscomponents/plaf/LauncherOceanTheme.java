/*
 * Ocean theme variant that takes its control info, control shadow and inactive text colours from
 * the current text palette, and adds a colour scheme's own entries to the defaults table.
 */
package obtator.jtscomponents.plaf;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.OceanTheme;

public class LauncherOceanTheme extends OceanTheme {

    private final BaseTheme colorScheme;

    public LauncherOceanTheme(BaseTheme colorScheme) {
        this.colorScheme = colorScheme;
    }

    /**
     * Field initialisers run during construction, so each colour is fixed from the palette current
     * at that moment; a later palette change needs a new theme instance.
     */
    private final ColorUIResource controlInfoColor = new ColorUIResource(
            ThemeManager.getCurrentTextPalette().getInfoColor()
    );

    @Override
    public ColorUIResource getControlInfo() {
        return controlInfoColor;
    }

    private final ColorUIResource controlShadowColor = new ColorUIResource(
            ThemeManager.getCurrentTextPalette().getShadowColor()
    );

    @Override
    public ColorUIResource getControlShadow() {
        return controlShadowColor;
    }

    private final ColorUIResource inactiveSystemTextColor = new ColorUIResource(
            ThemeManager.getCurrentTextPalette().getInactiveTextColor()
    );

    @Override
    public ColorUIResource getInactiveSystemTextColor() {
        return inactiveSystemTextColor;
    }

    @Override
    public void addCustomEntriesToTable(UIDefaults table) {
        // The scheme runs last, after Ocean has filled the table, so it can read or replace
        // Ocean's entries.
        super.addCustomEntriesToTable(table);
        colorScheme.addCustomEntries(table);
    }

}
