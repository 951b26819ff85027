package obtator.jtscomponents.plaf.dark;

import java.awt.Color;

/**
 * Dark palette for windows and panels: darker than the default dark palette, and its fields show
 * light text on a dark ground.
 */
public class DarkBasePalette extends DefaultDarkPalette
{
    /**
     * Background, controls and dialogs all use this one colour, so they stay identical.
     */
    private static final Color background = new Color( 43, 45, 48);
    private static final Color fieldBackground = new Color( 60, 63, 65);

    @Override
    public Color getBackground()
    {
        return background;
    }

    @Override
    public Color getControlBackground()
    {
        return background;
    }

    @Override
    public Color getTextForeground()
    {
        // Text uses the general foreground and sits on the lighter field colour (60, 63, 65).
        return getForeground();
    }

    @Override
    public Color getTextBackground()
    {
        return fieldBackground;
    }

    @Override
    public Color getDialogBackground()
    {
        return background;
    }
}
