/*
 * Base for light palettes: dark text on light fills, with (134, 214, 247) used for both the
 * selection background and the accent. It makes the border, disabled, error and warning colors and
 * the high-contrast flag final. Like the dark base, it leaves the panel, header, shadow and
 * highlight tones abstract and forwards the final shade getters to them. getForeground and
 * getBackground are not defined here, so they come from the superclass or a subclass.
 */
package obtator.jtscomponents.plaf.light;

import java.awt.Color;

import obtator.jtscomponents.plaf.LookAndFeelPalette;

public abstract class LightPalette extends LookAndFeelPalette
{
	private static int[] cachedIds;

	protected static final Color blackColor = Color.BLACK;
	/**
	 * lightBlueColor and lightBlueSelection hold this same RGB as separate constants, so selection
	 * and accent stay matched only if both are edited together.
	 */
	protected static final Color lightBlueColor = new Color( 134, 214, 247);
	protected static final Color shadowColor = Color.BLACK;
	protected static final Color whiteColor = Color.WHITE;
	protected static final Color textBlack = Color.BLACK;
	/**
	 * lightGrayPanel, paleGray and borderGray all hold (209, 210, 212), feeding the control,
	 * disabled and inactive backgrounds respectively.
	 */
	protected static final Color lightGrayPanel = new Color( 209, 210, 212);
	protected static final Color grayColor = Color.GRAY;
	protected static final Color paleGray = new Color( 209, 210, 212);
	protected static final Color grayBorder = Color.GRAY;
	protected static final Color borderGray = new Color( 209, 210, 212);
	protected static final Color mediumGray = new Color( 182, 182, 182);
	protected static final Color lightBlueSelection = new Color( 134, 214, 247);

	private static final Color redColor = Color.RED;
	private static final Color yellowColor = Color.YELLOW;
	private static final Color silverGray = new Color( 185, 185, 185);

	private static final Color paleWhite = new Color( 222, 222, 222);
	
	static
	{
		setCachedIds( null);
	}
	
	@Override
	public Color getSelectionForeground()
	{
		return blackColor;
	}
	
	@Override
	public Color getSelectionBackground()
	{
		return lightBlueColor;
	}
	
	@Override
	public Color getTextForeground()
	{
		return shadowColor;
	}
	
	@Override
	public Color getTextBackground()
	{
		return whiteColor;
	}
	
	@Override
	public Color getControlBackground()
	{
		return lightGrayPanel;
	}
	
	@Override
	public Color getControlForeground()
	{
		return textBlack;
	}
	
	@Override
	public Color getDisabledForeground()
	{
		return grayColor;
	}
	
	@Override
	public Color getDisabledBackground()
	{
		return paleGray;
	}
		
	@Override
	public Color getInactiveForeground()
	{
		return grayBorder;
	}
		
	@Override
	public Color getInactiveBackground()
	{
		return borderGray;
	}
		
	@Override
	public final Color getBorderColor()
	{
		return silverGray;
	}
		
	@Override
	public final Color getDisabledColor()
	{
		return paleWhite;
	}
		
	@Override
	public Color getOutlineColor()
	{
		return mediumGray;
	}
		
	@Override
	public Color getAccentColor()
	{
		return lightBlueSelection;
	}
		
	@Override
	public final Color getErrorColor()
	{
		return redColor;
	}
		
	@Override
	public final Color getWarningColor()
	{
		return yellowColor;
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
	 * Unlike the other forwarding getters here, this one is not final, so a subclass may pick a
	 * stripe color apart from getAlternateBackground.
	 */
	@Override
	public Color getStripeBackground()
	{
		return getAlternateBackground();
	}

	public static void setCachedIds(int[] ids)
	{
		cachedIds = ids;
	}

	public static int[] getCachedIds()
	{
		return cachedIds;
	}
}
