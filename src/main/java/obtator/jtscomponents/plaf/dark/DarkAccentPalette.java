package obtator.jtscomponents.plaf.dark;

import java.awt.Color;

/**
 * Dark palette for accents: selections and focus use the dark accent colour.
 */
public class DarkAccentPalette extends DefaultDarkPalette
{
    private static final Color selectionBackground = new Color( 70, 110, 150);

    @Override
    public Color getSelectionForeground()
    {
        // Selected text takes the accent colour, drawn on the fixed blue (70, 110, 150) below.
        return getAccentColor();
    }

    @Override
    public Color getSelectionBackground()
    {
        return selectionBackground;
    }
}
