/*
 * Dark theme adjustments layered on BaseTheme: each overridden install hook lets the base class
 * fill its UIDefaults entries first and then overwrites or adds a few keys with dark values, so
 * the values put here win. The exception is installKeyboardDefaults, which does not call super and
 * sets only the two dark keyboard icons. installCustomDefaults also registers a
 * DarkFocusEffectFactory, which ties the floating focus effect to this theme.
 */
package obtator.jtscomponents.plaf.dark;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

import obtator.jtscomponents.plaf.Palette;
import obtator.jtscomponents.plaf.UiConstants;
import obtator.jtscomponents.plaf.BaseTheme;
import obtator.jutils.StringUtils;
import obtator.trader.common.IconResources;

public class DarkUiDefaults extends BaseTheme
{
	@Override
	protected void installButtonDefaults(UIDefaults cm, Palette p)
	{
		super.installButtonDefaults(cm, p);
		putWithPrefix(cm, "Button",
		new Object[] { ".background", new ColorUIResource( Color.BLACK) });
	}
	
	@Override
	protected void installRootPaneDefaults(UIDefaults cm, Palette p)
	{
		super.installRootPaneDefaults(cm, p);
		cm.put("RootPane.selectedBorderColor", Color.WHITE);
		cm.put("RootPane.unselectedBorderColor", new ColorUIResource( 150, 150, 150));
	}
	
	@Override
	protected void installFrameTitleDefaults( UIDefaults cm, Palette p, String key)
	{
		StringUtils[] cr = DarkPalette.getCachedResources();
		super.installFrameTitleDefaults( cm, p, key);
		
		// The title background is derived rather than fixed: brighter() divides each channel by
		// 0.7, so a header shade of (148, 150, 153), as DefaultDarkPalette gives, becomes (211,
		// 214, 218).
		putWithPrefix( cm, key, new Object[] { 
			".titleBackground", new ColorUIResource( p.getHeaderShade().brighter()),
			".titleForeground", new ColorUIResource( p.getForeground())});
		if( cr == null)
			StringUtils.setMarkers( new int[2]);
	}

	@Override
	protected void installToolTipDefaults( UIDefaults cm, Palette p)
	{
		super.installToolTipDefaults( cm, p);
		putWithPrefix( cm, "ToolTip", new Object[] { "HtmlLink.foreground", UiConstants.LINK_COLOR});
	}

	@Override
	protected void installCustomDefaults( UIDefaults cm)
	{
		super.installCustomDefaults( cm);
		DarkFocusEffectFactory ef = new DarkFocusEffectFactory( this);
		// putDefaults takes alternating key/value pairs; the factory object itself is stored, so
		// each consumer that calls getEffect on it gets a fresh effect.
		cm.putDefaults( new Object[] { "FloatingFocus.effectFactory", ef});
	}

	@Override
	protected void installKeyboardDefaults(UIDefaults map, Palette p)
	{
		map.put("Keyboard.icon.shift", IconResources.KEYBOARD_SHIFT_DARK);
		map.put("Keyboard.icon.symbols", IconResources.KEYBOARD_SYMBOLS_DARK);
	}

	@Override
	protected void installListItemHeaderDefaults(UIDefaults cm, Palette p)
	{
		super.installListItemHeaderDefaults(cm, p);
		
		DarkPalette.getCachedResources();
		putWithPrefix(cm, "ListItemHeader", new Object[]	{".background", new ColorUIResource( Color.darkGray)});
		
		if (StringUtils.getMarkers() != null)
			DarkPalette.setCachedResources(new StringUtils[5]);
	}
}
