/*
 * Base for dark palettes: it supplies default accent, error and warning colors, and final border,
 * disabled and high-contrast values, while leaving four tones (panel, header, shadow, highlight)
 * to subclasses. The final shade getters only forward to those four abstract methods, so a
 * subclass chooses its tones by implementing them and cannot reroute the shade getters themselves.
 */
package obtator.jtscomponents.plaf.dark;

import java.awt.Color;

import obtator.jtscomponents.plaf.LookAndFeelPalette;
import obtator.jutils.StringUtils;

public abstract class DarkPalette extends LookAndFeelPalette
{
	private static StringUtils[] cachedResources;

	public static final Color accentColor = new Color( 255, 248, 174);
	
	static
	{
		setCachedResources( new StringUtils[1]);
	}
	
	protected static final Color errorColor = Color.RED;
	protected static final Color warningColor = Color.YELLOW;
	private static final Color borderColor = new Color( 115, 115, 115);
	private static final Color disabledColor = new Color( 65, 65, 65);
	
	@Override
	public Color getAccentColor()
	{
		return accentColor;
	}
	
	@Override
	public Color getErrorColor()
	{
		return errorColor;
	}

	@Override
	public Color getWarningColor()
	{
		return warningColor;
	}
	
	@Override
	public final Color getBorderColor()
	{
		return borderColor;
	}
	
	
	@Override
	public final Color getDisabledColor()
	{
		return disabledColor;
	}
	
	@Override
	public final boolean isHighContrast()
	{
		return false;
	}
	
	protected abstract Color getPanelColor();
	protected abstract Color getHeaderColor();
	public abstract Color getShadowColor();
	public abstract Color getHighlightColor();
	
	@Override
	public final Color getPanelShade()
	{
		return getPanelColor();
	}
	
	@Override
	public final Color getHeaderShade()
	{
		return getHeaderColor();
	}
	
	@Override
	public final Color getShadowShade()
	{
		return getShadowColor();
	}
	
	@Override
	public final Color getHighlightShade()
	{
		return getHighlightColor();
	}
	
	/**
	 * Stripes reuse getAlternateBackground, which this class does not define; in
	 * DefaultDarkPalette it resolves to getHighlightColor, giving (88, 89, 91).
	 */
	@Override
	public final Color getStripeBackground()
	{
		return getAlternateBackground();
	}

	public static void setCachedResources( StringUtils[] resources)
	{
		cachedResources = resources;
	}

	public static StringUtils[] getCachedResources()
	{
		return cachedResources;
	}
}
