/*
 * Light theme adjustments layered on BaseTheme. installDefaults runs the base installation, puts
 * borders for text components, then drives a fixed sequence of install hooks with the palette from
 * getPalette(). Each overridden hook below lets super fill its entries first and then overwrites
 * or adds light values, except installKeyboardDefaults, which sets only the light keyboard icons.
 * Most values are fixed RGB constants; among these hooks, the palette feeds only tooltip, tabbed
 * pane, graphic panel, message dialog and custom model colors, plus the tooltip outline through a
 * static border.
 */
package obtator.jtscomponents.plaf.light;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;

import obtator.AppInfo;
import obtator.jtscomponents.plaf.BaseTheme;
import obtator.jtscomponents.plaf.Palette;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.jutils.ColorUtils;
import obtator.jutils.StringUtils;
import obtator.trader.common.IconResources;

public class LightUiDefaults extends BaseTheme
{
    private static final Color titleColor = new Color( 210, 210, 210);
    /**
     * Two pixels of left inset and none elsewhere; wrapped as BorderUIResource so Swing treats it
     * as a look-and-feel value that a later look-and-feel install may replace.
     */
    private static final Border emptyBorder = new BorderUIResource( BorderFactory.createEmptyBorder( 0, 2, 0, 0));
    /**
     * Built once, when this class is initialized, from the outline color of the text palette
     * ThemeManager reports at that time; a later palette switch does not rebuild it. It draws a
     * 1-pixel outline around the 2-pixel left inset of emptyBorder.
     */
    private static final Border toolTipBorder = new BorderUIResource( BorderFactory.createCompoundBorder( BorderFactory.createLineBorder( ThemeManager.getCurrentTextPalette().getOutlineColor(), 1), emptyBorder));

    @Override
    public void installDefaults( final UIDefaults cm)
    {
        super.installDefaults( cm);
        
        // Text and editor panes get only the inset, while the single-line inputs, text areas,
        // combo boxes and spinners below also get the outline.
        putForPrefixes( cm, ".border", emptyBorder, new String[] { "TextPane", "EditorPane"});
        int[] checkpoints = LightPalette.getCachedIds();
        putForPrefixes( cm, ".border", toolTipBorder, new String[] { "TextArea", "TextField", "PasswordField", "FormattedTextField", "ComboBox", "Spinner"});
        
        // These hooks run after the border puts, so a .border key that installComboBoxDefaults or
        // installSpinnerDefaults sets for ComboBox or Spinner would replace the one installed
        // above.
        final Palette p = getPalette();
        installMenuDefaults( cm, p);
        installMenuBarDefaults( cm, p);
        installMenuItemDefaults( cm, p);
        installComboBoxDefaults( cm, p);
        installScrollBarDefaults( cm, p);
        installPopupMenuDefaults( cm, p);
        installSpinnerDefaults( cm, p);
        installToolBarDefaults( cm, p);
        installToolBarButtonDefaults( cm, p);
        installFrameDefaults( cm, p);
        
        if (StringUtils.getMarkers() != null)
            LightPalette.setCachedIds(new int[4]);
    }

	@Override
	protected void installButtonDefaults(UIDefaults map, Palette p)
	{
		super.installButtonDefaults(map, p);
		// A fixed (192, 192, 192) replaces whatever button background the base class put,
		// regardless of the palette.
		putWithPrefix(map, "Button", new Object[]	{".background", new ColorUIResource( 192, 192, 192)});
	}
	
	
    @Override
    protected void installGraphicPanelDefaults( final UIDefaults cm, final Palette p)
    {
        super.installGraphicPanelDefaults( cm, p);
    
		// Both gradient ends use the same palette background, so a gradient painted from these two
		// keys shows a flat fill.
		cm.put( "GraphicPanel.gradientBegin", p.getBackground());
		cm.put( "GraphicPanel.gradientEnd", p.getBackground());
    }
    
	@Override
	protected void installListItemHeaderDefaults(UIDefaults cm, Palette p)
	{
		super.installListItemHeaderDefaults( cm, p);
        
        putWithPrefix( cm, "ListItemHeader", new Object[]	{
            ".background", new ColorUIResource( 160, 160, 160)});
	}
    
	@Override
	protected void installMessageDialogDefaults(UIDefaults cm, Palette p)
	{
		super.installMessageDialogDefaults( cm, p);
		cm.put( "MessageDialog.gradientBegin", p.getDialogBackground());
		cm.put( "MessageDialog.gradientEnd", p.getDialogBackground());
	}
	
    @Override
    protected void installPopupMenuDefaults( UIDefaults cm, Palette p)
    {
        super.installPopupMenuDefaults( cm, p);
        cm.put( "PopupMenu.border", new BorderUIResource( BorderFactory.createLineBorder( Color.darkGray)));
		cm.put( "PopupMenu.borderColor", new ColorUIResource( Color.darkGray));
    }

    @Override
    protected void installRootPaneDefaults( UIDefaults cm, Palette p)
    {
        super.installRootPaneDefaults( cm, p);
        // The selected border (64, 64, 64) is darker than the unselected (167, 169, 172), so the
        // selected frame shows the darker edge.
        cm.put( "RootPane.selectedBorderColor", new ColorUIResource( 64, 64, 64));
		cm.put( "RootPane.unselectedBorderColor", new ColorUIResource( 167, 169, 172));
    }
    
    @Override
    protected void installFrameTitleDefaults( final UIDefaults cm, final Palette p, final String key)
    {
        super.installFrameTitleDefaults( cm, p, key);
        
        // Unlike the dark theme, these title colors ignore the palette: a (210, 210, 210) bar with
        // black text, and (96, 96, 96) text for unselected frames.
        putWithPrefix( cm, key, new Object[]
        {
            ".titleBackground", new ColorUIResource( titleColor),
            ".titleForeground", new ColorUIResource( Color.BLACK),
            ".unselectedTitleForeground", new ColorUIResource( 96, 96, 96)
        });
    }
    
    @Override
    protected void installSectionHeaderDefaults( final UIDefaults cm, final Palette p)
    {
        super.installSectionHeaderDefaults( cm, p);
        
        putWithPrefix( cm, "SectionHeader", new Object[]
        {
            ".foreground", new ColorUIResource( Color.BLACK),
            ".background", new ColorUIResource( 255, 255, 255)
        });
        cm.put( "SectionHeader.gradientBegin", new ColorUIResource( 255, 255, 255));
        cm.put( "SectionHeader.gradientEnd", new ColorUIResource( 160, 160, 160));
    }
	
	@Override
	protected void installTabbedPaneDefaults( final UIDefaults cm, final Palette p)
	{
		super.installTabbedPaneDefaults( cm, p);
		
		// Shadow and highlight come from getPalette() and getSecondaryPalette() rather than from
		// p, so they follow the theme's own palettes even if a different p is passed; only the
		// foreground uses p.
		putWithPrefix( cm, "TabbedPane", new Object[]
		{
            ".shadow", getPalette().getBackground(), 
            ".highlight", getSecondaryPalette().getBackground(), 
            ".foreground", p.getForeground()
		});
	}

	@Override
	protected void installToolBarButtonDefaults(UIDefaults cm, Palette p)
	{
		super.installToolBarButtonDefaults( cm, p);
        
        putWithPrefix( cm, "ToolBarButton", new Object[]
        {
            ".lightest", new ColorUIResource( 235, 235, 235),
            ".lighter", new ColorUIResource( 240, 240, 240),
            ".darker", new ColorUIResource( 220, 220, 220),
            ".darkest", new ColorUIResource( 175, 175, 175)
        });
        // These lines read back the entries just put, so they must stay after the putWithPrefix
        // call; the chart menu gradient then runs from (240, 240, 240) to (220, 220, 220). If a
        // key were missing, get would return null, and UIDefaults.put with a null value removes
        // the key instead of storing it.
        cm.put( "ChartMenu.gradientBegin", cm.get( "ToolBarButton.lighter"));
		cm.put( "ChartMenu.gradientEnd", cm.get( "ToolBarButton.darker"));
	}
    @Override
    protected void installToolTipDefaults(final UIDefaults cm, final Palette p)
    {
        super.installToolTipDefaults( cm, p);
        // The inner empty border adds 2 pixels on every side inside the shared outline, so tooltip
        // text sits 4 pixels inside the outline on the left (2 from emptyBorder plus 2) and 2 on
        // the other sides.
        putWithPrefix( cm, "ToolTip", new Object[]
        {
            ".background", p.getBackground(),
            ".foreground", p.getForeground(),
            ".border", BorderFactory.createCompoundBorder( 
                toolTipBorder, BorderFactory.createEmptyBorder( 2, 2, 2, 2))
        });
    }
    
    @Override
    protected void installCustomDefaults( final UIDefaults cm)
    {
        super.installCustomDefaults( cm);
        // putDefaults takes alternating key/value pairs: mode 0 maps to the alternate background
        // and mode 1 to the panel background, both read from getPalette() at install time.
        cm.putDefaults( new Object[]
        {
            "SecDefModel.backgroundMode0", getPalette().getAlternateBackground(),
            "SecDefModel.backgroundMode1", getPalette().getPanelBackground(),
        });
    }

	@Override
	protected void installKeyboardDefaults( UIDefaults cacheMap, Palette p)
	{
		// Does not call super; the two light keyboard icons are the only entries this override
		// sets.
		cacheMap.put("Keyboard.icon.shift", IconResources.KEYBOARD_SHIFT_LIGHT);
		cacheMap.put("Keyboard.icon.symbols", IconResources.KEYBOARD_SYMBOLS_LIGHT);
	}
	@Override
	protected void installModernDefaults(UIDefaults cm)
	{
		super.installModernDefaults(cm);
		// The same (6, 123, 196) is repeated for ModernLink.foreground below, so both must change
		// together to stay matched.
		cm.put("ModernSystemblue", new Color(6, 123, 196));

		cm.put("LoginMoreOptionPanelPaper.background", new Color(250, 235, 235));
		cm.put("ModernTextFieldWaterMark.foreground", new Color(153, 153, 153));
		cm.put("ModernTextField.foreground", Color.black);
		cm.put("ModernTextFieldCursor.foreground", Color.black);
		cm.put("ModernsmallButton.background", new Color(204, 204, 204));
		cm.put("LoginToggleButton.background", new Color(117, 117, 117));
		cm.put("LoginToggleButtonunselected.foreground", new Color(136, 146, 136));
		cm.put("LoginToggleButtonselected.foreground", Color.white);
		cm.put("ModernprimaryText.foreground", Color.black);
		cm.put("ModernsecondaryText.foreground", new Color(68, 68, 68));
		cm.put("login.foreground", new Color(68, 68, 68));
		cm.put("LoginLanguageSelection.background", Color.white);
		cm.put("LoginLanguageSelectionSelected.background", new Color(204, 228, 243));

		cm.put("ModernlanguageBottomPanel.foreground", new Color(153, 153, 153));
		// Alpha 42 of 255 here nearly equals the divider's .16f below, which Color rounds to
		// (int)(0.16 * 255 + 0.5) = 41.
		cm.put("ModernlanguageBottomPanel.border", ColorUtils.ensureTranslucent(new Color(0, 0, 0, 42)));

		cm.put("LoginMoreOptionPanel.background", Color.white);

		cm.put("LoginAuthenticationScreen.background", Color.white);
		int[] ids = LightPalette.getCachedIds();

		cm.put("LoginAuthenticationSMS.foreground", Color.black);
		cm.put("ModernauthenticationSmsCancelButton.background", new Color(204, 204, 204));
		cm.put("ModernreadOnlyTextArea.foreground", new Color(102, 102, 102));
		cm.put("ModernLaucherText.foreground", Color.black);
		cm.put("ModernauthenticationSmsHelp.foreground", new Color(102, 102, 102));
		cm.put("LoginAuthenticationSMSInstruction.foreground", new Color(102, 102, 102));

		cm.put("ModernLink.foreground", new Color(6, 123, 196));
		cm.put("ModernonScreenKeyboard.background", Color.white);
		cm.put("ModernDialogDefaultdivider.foreground", new Color(0, 0, 0, .16f));
		// These three entries store the IconResources values themselves, as do the two keyboard
		// entries below, while the other icon entries store an icon sized with getIcon.
		cm.put("ModernLogindefaultLive.backgroundimage", IconResources.LOGIN_LIVE_BACKGROUND);
		cm.put("ModernLogindefaultPaper.backgroundimage", IconResources.LOGIN_PAPER_BACKGROUND);
		cm.put("ModernIBLogo", IconResources.LOGO);
		// Icon sizes scale from AppInfo.getIconSize(): most use it as is, caps lock adds 4, the
		// language icon doubles it and the logos triple it, so a base of 16 gives 16, 20, 32 and
		// 48.
		cm.put("ModernLoginusernameIcon", IconResources.USERNAME_ICON.getIcon(AppInfo.getIconSize()));
		cm.put("ModernLoginpasswordIcon", IconResources.PASSWORD_ICON.getIcon(AppInfo.getIconSize()));
		cm.put("ModernlanguageSelectedIcon", IconResources.LANGUAGE_SELECTED_ICON.getIcon(AppInfo.getIconSize()));
		cm.put("ModernMorePanelExpandIcon", IconResources.MORE_PANEL_EXPAND_ICON.getIcon(AppInfo.getIconSize()));
		cm.put("ModernMorePanelCollapseIcon", IconResources.MORE_PANEL_COLLAPSE_ICON.getIcon(AppInfo.getIconSize()));
		cm.put("ModernMorePanelRightExpandIcon", IconResources.MORE_PANEL_RIGHT_EXPAND_ICON.getIcon(AppInfo.getIconSize()));
		cm.put("ModernMorePanelRightCollapseIcon", IconResources.MORE_PANEL_RIGHT_COLLAPSE_ICON.getIcon(AppInfo.getIconSize()));
		cm.put("ModernhelpIcon", IconResources.HELP_ICON.getIcon(AppInfo.getIconSize()));
		cm.put("ModerninfoIcon", IconResources.INFO_ICON.getIcon(AppInfo.getIconSize()));
		cm.put("ModernreadonlyIcon", IconResources.READ_ONLY_ICON.getIcon(AppInfo.getIconSize()));
		cm.put("ModernonScreenKeyboardunselected", IconResources.KEYBOARD_UNSELECTED_ICON.getIcon(AppInfo.getIconSize()));
		cm.put("ModernonScreenKeyboardselected", IconResources.KEYBOARD_SELECTED_ICON.getIcon(AppInfo.getIconSize()));
		cm.put("ModernKeyboardshift", IconResources.MODERN_KEYBOARD_SHIFT);
		cm.put("ModernKeyboardspecialChar", IconResources.MODERN_KEYBOARD_SPECIAL_CHAR);
		cm.put("ModernLogincaplock", IconResources.CAPS_LOCK_ICON.getIcon(AppInfo.getIconSize() + 4));
		cm.put("LoginsearchIcon", IconResources.SEARCH_ICON.getIcon(AppInfo.getIconSize()));
		cm.put("LoginlanguageIcon", IconResources.LANGUAGE_ICON.getIcon(AppInfo.getIconSize() * 2));
		cm.put("LoginprologoIcon", IconResources.PRO_LOGO_ICON.getIcon(AppInfo.getIconSize() * 3));
		cm.put("LoginlitelogoIcon", IconResources.LITE_LOGO_ICON.getIcon(AppInfo.getIconSize() * 3));

		if (ids != null)
			StringUtils.setMarkers(new int[4]);
	}
}
