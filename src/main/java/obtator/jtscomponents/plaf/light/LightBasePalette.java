/*
 * Overrides LightPalette's colour hooks so panels, controls and highlights are white, headers
 * light grey and shadows mid grey.
 */
package obtator.jtscomponents.plaf.light;

import java.awt.Color;

/**
 * Light palette for windows and panels: white, as the light login screens.
 */
public class LightBasePalette extends LightPalette
{
	private static final Color header = new Color( 220, 221, 224);
	private static final Color shadow = new Color( 160, 160, 160);
	private static final Color alternate = new Color( 235, 236, 238);

	@Override
	public Color getControlBackground()
	{
		return whiteColor;
	}

	/**
	 * Replaces Palette's default of the plain background, so striped rows alternate with (235,
	 * 236, 238).
	 */
	@Override
	public Color getAlternateBackground()
	{
		return alternate;
	}

	@Override
	protected Color getPanelColor()
	{
		return whiteColor;
	}

	@Override
	protected Color getHeaderColor()
	{
		return header;
	}

	@Override
	public Color getShadowColor()
	{
		return shadow;
	}

	@Override
	public Color getHighlightColor()
	{
		return whiteColor;
	}
}
