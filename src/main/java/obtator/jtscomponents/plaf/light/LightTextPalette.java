package obtator.jtscomponents.plaf.light;

import java.awt.Color;

/**
 * Light palette for text and accents: black on white, with the light blue accent.
 */
public class LightTextPalette extends LightPalette
{
	@Override
	public Color getControlBackground()
	{
		return whiteColor;
	}

	@Override
	protected Color getPanelColor()
	{
		return whiteColor;
	}

	@Override
	protected Color getHeaderColor()
	{
		// The header and the shadow reuse the inherited border grey and medium grey instead of
		// colours of their own.
		return borderGray;
	}

	@Override
	public Color getShadowColor()
	{
		return mediumGray;
	}

	@Override
	public Color getHighlightColor()
	{
		return whiteColor;
	}
}
