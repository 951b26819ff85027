/*
 * Concrete dark palette built entirely from fixed colors: white text on a (88, 89, 91) background,
 * except text components, which get black text on white. Several fields alias others (textColor,
 * panelColor, mutedTextColor) or repeat an RGB value (slateGray equals slate), so changing one
 * constant may not change every getter that looks related. The header, panel, dialog and alternate
 * backgrounds forward to the four tone methods DarkPalette requires, so those tones drive both the
 * shade and the background families.
 */
package obtator.jtscomponents.plaf.dark;

import java.awt.Color;

import obtator.jutils.ColorUtils;

public class DefaultDarkPalette extends DarkPalette
{
    private static final Color lightText = Color.WHITE;
    private static final Color slate = new Color( 88, 89, 91);
    private static final Color brightText = Color.WHITE;
    private static final Color darkShade = Color.DARK_GRAY;
    private static final Color textColor = lightText;
    private static final Color panelColor = slate;
    private static final Color lightGray = Color.LIGHT_GRAY;
    /**
     * Computed once at class initialization from Color.GRAY; it is shared by getDisabledBackground
     * and, through mutedTextColor, getInactiveBackground.
     */
    private static final Color mutedColor = ColorUtils.scale( Color.GRAY, 0.85f);
    private static final Color blackColor = Color.BLACK;
    private static final Color whiteBackground = Color.WHITE;
    private static final Color darkBackground = Color.DARK_GRAY;
    private static final Color mutedTextColor = mutedColor;
    private static final Color softGray = new Color( 178, 180, 183);
    private static final Color mediumGray = new Color( 148, 150, 153);
    private static final Color steelGray = new Color( 109, 111, 113);
    private static final Color slateGray = new Color( 88, 89, 91);
    protected static final Color gray = Color.GRAY;

    @Override
    public Color getForeground()
    {
        return lightText;
    }

    @Override
    public Color getBackground()
    {
        return slate;
    }

    @Override
    public Color getSelectionForeground()
    {
        return brightText;
    }

    @Override
    public Color getSelectionBackground()
    {
        return darkShade;
    }

    @Override
    public Color getControlForeground()
    {
        return textColor;
    }

    @Override
    public Color getControlBackground()
    {
        return panelColor;
    }

    @Override
    public Color getDisabledForeground()
    {
        return lightGray;
    }

    @Override
    public Color getDisabledBackground()
    {
        return mutedColor;
    }

    @Override
    public Color getTextForeground()
    {
        return blackColor;
    }

    @Override
    public Color getTextBackground()
    {
        return whiteBackground;
    }

    @Override
    public Color getInactiveForeground()
    {
        return darkBackground;
    }

    @Override
    public Color getInactiveBackground()
    {
        return mutedTextColor;
    }

    @Override
    public Color getPanelColor()
    {
        return softGray;
    }

    @Override
    public Color getHeaderColor()
    {
        return mediumGray;
    }

    @Override
    public Color getShadowColor()
    {
        return steelGray;
    }

    @Override
    public Color getHighlightColor()
    {
        return slateGray;
    }

	@Override
	public Color getOutlineColor()
	{
		return gray;
	}

	@Override
	public Color getHeaderBackground()
	{
		return getHeaderColor();
	}
	
	@Override
	public Color getPanelBackground()
	{
		return getPanelColor();
	}
	
	@Override
	public Color getSeparatorColor()
	{
		return gray;
	}
	
	@Override
	public Color getDialogBackground()
	{
		return getShadowColor();
	}

	/**
	 * DarkPalette.getStripeBackground ends here: getHighlightColor gives (88, 89, 91), the same
	 * RGB as getBackground, so stripes match the main background unless one of the two changes.
	 */
	@Override
	public Color getAlternateBackground()
	{
		return getHighlightColor();
	}
}
