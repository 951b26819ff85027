/*
 * Fills a Swing UIDefaults table with the theme's entries, reading fresh palettes from
 * ThemeManager at each install. installUIDefaults runs three stages in order. The first puts
 * per-group colours through overridable hooks: the base palette for panels, menus and frames, the
 * text palette for editable fields, tooltips, combo boxes and spinners. The second registers the
 * focus effect factory. The third puts the Modern and Login keys, shared ThemeFactory values and
 * login images picked for a dark or light theme. The static helpers at the end style HTML editor
 * panes with the pane's font and foreground and the theme's link colour.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

import obtator.AppInfo;
import obtator.trader.common.IconResources;
import trader.common.ImageProvider;
import trader.common.ScalableImage;

/**
 * Puts the theme's entries into the look and feel defaults: one install hook per component group,
 * coloured from the current palettes; subclasses override hooks and put their own values after.
 */
public abstract class BaseTheme
{
  /** Called by LauncherOceanTheme after the Ocean entries. */
  public void addCustomEntries(UIDefaults table)
  {
    // Every entry goes into the given table, so a later put under the same key replaces what this
    // stage wrote.
    installUIDefaults(table);
  }

  protected void installUIDefaults(UIDefaults cm)
  {
    // The order matters: installModernDefaults copies Button.background, which
    // installButtonDefaults (inside installDefaults) must already have put.
    installDefaults(cm);
    installCustomDefaults(cm);
    installModernDefaults(cm);
  }

  public void installDefaults(UIDefaults cm)
  {
    // p colours window chrome and static controls; t colours what the user types into.
    Palette p = getPalette();
    Palette t = getSecondaryPalette();
    // Each of the six prefixes gets the same seven suffixes, e.g. "TextField" + ".background"
    // becomes the key "TextField.background".
    for (String prefix : new String[] { "TextField", "PasswordField", "FormattedTextField", "TextArea", "TextPane", "EditorPane" })
    {
      // The caret takes the edit foreground, so it shows with the same contrast as the typed text
      // against the edit background.
      putWithPrefix(cm, prefix, new Object[] { ".background", ui(t.getEditBackground()), ".foreground", ui(t.getEditForeground()),
        ".inactiveBackground", ui(t.getEditDisabledBackground()), ".inactiveForeground", ui(t.getEditDisabledForeground()),
        ".selectionBackground", ui(t.getSelectionBackground()), ".selectionForeground", ui(t.getSelectionForeground()),
        ".caretForeground", ui(t.getEditForeground()) });
    }
    putForPrefixes(cm, ".background", ui(p.getBackground()), new String[] { "Panel", "Label", "CheckBox", "RadioButton", "OptionPane", "Viewport", "ScrollPane" });
    // The last prefix yields the key "TitledBorder.title.foreground"; the next line puts the
    // titleColor key as well.
    putForPrefixes(cm, ".foreground", ui(p.getForeground()), new String[] { "Panel", "Label", "CheckBox", "RadioButton", "TitledBorder.title" });
    cm.put("TitledBorder.titleColor", ui(p.getForeground())); // the key the titled border reads
    cm.put("OptionPane.messageForeground", ui(p.getForeground())); // the key the option pane reads
    installButtonDefaults(cm, p);
    installRootPaneDefaults(cm, p);
    installFrameTitleDefaults(cm, p, "RootPane");
    installFrameTitleDefaults(cm, p, "InternalFrame");
    // The tooltip, combo box and spinner hooks get the text palette t, not the base palette p.
    installToolTipDefaults(cm, t);
    installListItemHeaderDefaults(cm, p);
    installGraphicPanelDefaults(cm, p);
    installMessageDialogDefaults(cm, p);
    installSectionHeaderDefaults(cm, p);
    installTabbedPaneDefaults(cm, p);
    installMenuDefaults(cm, p);
    installMenuBarDefaults(cm, p);
    installMenuItemDefaults(cm, p);
    installComboBoxDefaults(cm, t);
    installScrollBarDefaults(cm, p);
    installPopupMenuDefaults(cm, p);
    installSpinnerDefaults(cm, t);
    installToolBarDefaults(cm, p);
    installToolBarButtonDefaults(cm, p);
    installFrameDefaults(cm, p);
    installKeyboardDefaults(cm, p);
  }

  protected void installButtonDefaults(UIDefaults cm, Palette p)
  {
    // Both button kinds get one identical colour object per suffix, e.g. "Button.background" and
    // "ToggleButton.background".
    putForPrefixes(cm, ".background", ui(p.getControlBackground()), new String[] { "Button", "ToggleButton" });
    putForPrefixes(cm, ".foreground", ui(p.getControlForeground()), new String[] { "Button", "ToggleButton" });
    putForPrefixes(cm, ".select", ui(p.getSelectionBackground()), new String[] { "Button", "ToggleButton" });
    putForPrefixes(cm, ".disabledText", ui(p.getDisabledForeground()), new String[] { "Button", "ToggleButton" });
    putForPrefixes(cm, ".focus", ui(p.getFocus()), new String[] { "Button", "ToggleButton" });
  }

  protected void installRootPaneDefaults(UIDefaults cm, Palette p)
  {
    cm.put("RootPane.background", ui(p.getBackground()));
    cm.put("RootPane.selectedBorderColor", ui(p.getBorderColor()));
    // An unfocused window's border uses the palette's inactive background instead of a border
    // colour.
    cm.put("RootPane.unselectedBorderColor", ui(p.getInactiveBackground()));
  }

  protected void installFrameTitleDefaults(UIDefaults cm, Palette p, String key)
  {
    // Called once for "RootPane" and once for "InternalFrame", so both title bars share these five
    // colours, e.g. "InternalFrame.titleBackground".
    putWithPrefix(cm, key, new Object[] { ".titleBackground", ui(p.getHeaderShade()), ".titleBackgroundLight", ui(p.getLighter()),
      ".titleForeground", ui(p.getForeground()), ".unselectedTitleBackground", ui(p.getInactiveBackground()),
      ".unselectedTitleForeground", ui(p.getInactiveForeground()) });
  }

  protected void installToolTipDefaults(UIDefaults cm, Palette p)
  {
    putWithPrefix(cm, "ToolTip", new Object[] { ".background", ui(p.getBackground()), ".foreground", ui(p.getForeground()),
      ".foregroundInactive", ui(p.getInactiveForeground()) });
  }

  protected void installListItemHeaderDefaults(UIDefaults cm, Palette p)
  {
    putWithPrefix(cm, "ListItemHeader", new Object[] { ".background", ui(p.getHeaderBackground()), ".foreground", ui(p.getForeground()) });
  }

  protected void installGraphicPanelDefaults(UIDefaults cm, Palette p)
  {
    cm.put("GraphicPanel.gradientBegin", ui(p.getLighter()));
    cm.put("GraphicPanel.gradientEnd", ui(p.getBackground()));
  }

  protected void installMessageDialogDefaults(UIDefaults cm, Palette p)
  {
    cm.put("MessageDialog.gradientBegin", ui(p.getLighter()));
    cm.put("MessageDialog.gradientEnd", ui(p.getDialogBackground()));
  }

  protected void installSectionHeaderDefaults(UIDefaults cm, Palette p)
  {
    putWithPrefix(cm, "SectionHeader", new Object[] { ".foreground", ui(p.getForeground()), ".background", ui(p.getHeaderShade()),
      ".gradientBegin", ui(p.getHeaderShade()), ".gradientEnd", ui(p.getBackground()) });
  }

  protected void installTabbedPaneDefaults(UIDefaults cm, Palette p)
  {
    putWithPrefix(cm, "TabbedPane", new Object[] { ".background", ui(p.getBackground()), ".foreground", ui(p.getForeground()),
      ".selected", ui(p.getPanelBackground()), ".shadow", ui(p.getShadow()), ".highlight", ui(p.getHighlight()) });
  }

  protected void installMenuDefaults(UIDefaults cm, Palette p)
  {
    installMenuColors(cm, p, "Menu");
  }

  protected void installMenuBarDefaults(UIDefaults cm, Palette p)
  {
    putWithPrefix(cm, "MenuBar", new Object[] { ".background", ui(p.getBackground()), ".foreground", ui(p.getForeground()) });
  }

  protected void installMenuItemDefaults(UIDefaults cm, Palette p)
  {
    for (String prefix : new String[] { "MenuItem", "CheckBoxMenuItem", "RadioButtonMenuItem" })
      installMenuColors(cm, p, prefix);
  }

  /**
   * Shared by Menu and the three menu item kinds, so all four get the same five colours.
   */
  private void installMenuColors(UIDefaults cm, Palette p, String prefix)
  {
    putWithPrefix(cm, prefix, new Object[] { ".background", ui(p.getBackground()), ".foreground", ui(p.getForeground()),
      ".selectionBackground", ui(p.getSelectionBackground()), ".selectionForeground", ui(p.getSelectionForeground()),
      ".disabledForeground", ui(p.getDisabledForeground()) });
  }

  protected void installComboBoxDefaults(UIDefaults cm, Palette p)
  {
    putWithPrefix(cm, "ComboBox", new Object[] { ".background", ui(p.getEditBackground()), ".foreground", ui(p.getEditForeground()),
      ".disabledBackground", ui(p.getEditDisabledBackground()), ".disabledForeground", ui(p.getEditDisabledForeground()),
      ".inactiveBackground", ui(p.getInactiveBackground()), ".inactiveForeground", ui(p.getInactiveForeground()),
      ".selectionBackground", ui(p.getSelectionBackground()), ".selectionForeground", ui(p.getSelectionForeground()) });
  }

  protected void installScrollBarDefaults(UIDefaults cm, Palette p)
  {
    putWithPrefix(cm, "ScrollBar", new Object[] { ".background", ui(p.getBackground()), ".track", ui(p.getBackground()),
      ".thumb", ui(p.getDarker()), ".thumbShadow", ui(p.getDarkest()), ".thumbHighlight", ui(p.getLighter()) });
  }

  protected void installPopupMenuDefaults(UIDefaults cm, Palette p)
  {
    putWithPrefix(cm, "PopupMenu", new Object[] { ".background", ui(p.getBackground()), ".foreground", ui(p.getForeground()),
      ".borderColor", ui(p.getBorderColor()) });
  }

  protected void installSpinnerDefaults(UIDefaults cm, Palette p)
  {
    putWithPrefix(cm, "Spinner", new Object[] { ".background", ui(p.getEditBackground()), ".foreground", ui(p.getEditForeground()) });
  }

  protected void installToolBarDefaults(UIDefaults cm, Palette p)
  {
    putWithPrefix(cm, "ToolBar", new Object[] { ".background", ui(p.getBackground()), ".foreground", ui(p.getForeground()) });
  }

  protected void installToolBarButtonDefaults(UIDefaults cm, Palette p)
  {
    for (String prefix : new String[] { "ToolBarButton", "SmallToolBarButton" })
    {
      putWithPrefix(cm, prefix, new Object[] { ".lightest", ui(p.getLightest()), ".lighter", ui(p.getLighter()),
        ".darker", ui(p.getDarker()), ".darkest", ui(p.getDarkest()) });
    }
    // These read back the values the loop above just put, so they must stay after it; both
    // ChartMenu gradient keys end up holding the same objects as the ToolBarButton ones.
    cm.put("ChartMenu.gradientBegin", cm.get("ToolBarButton.lighter"));
    cm.put("ChartMenu.gradientEnd", cm.get("ToolBarButton.darker"));
  }

  protected void installFrameDefaults(UIDefaults cm, Palette p)
  {
    putForPrefixes(cm, ".background", ui(p.getBackground()), new String[] { "Frame", "Dialog", "InternalFrame" });
  }

  protected void installKeyboardDefaults(UIDefaults cm, Palette p)
  {
    // The keyboard icons go in as they are, without any palette colour.
    cm.put("Keyboard.icon.shift", IconResources.shiftIcon);
    cm.put("Keyboard.icon.symbols", IconResources.symbolsIcon);
  }

  protected void installCustomDefaults(UIDefaults cm)
  {
    // BlurEffects looks this key up when a focused component has no effect of its own; the factory
    // gets this theme.
    cm.putDefaults(new Object[] { "FloatingFocus.effectFactory", new ThemedEffectFactory(this) });
  }

  /**
   * Baseline of the Modern and Login keys, from the current palettes; the themes override them.
   */
  protected void installModernDefaults(UIDefaults cm)
  {
    Palette p = getPalette();
    Palette t = getSecondaryPalette();
    // The accent palette supplies the link colour and the hover and selection backgrounds below.
    Palette a = ThemeManager.getCurrentAccentPalette();
    // One colour serves the system blue, links, the button focus highlight, primary blue text and
    // the language hover border.
    Color link = a.getFocus();
    cm.put("ModernSystemblue", link);
    cm.put("ModernLink.foreground", link);
    cm.put("ModernButtonfocus.highlight", link);
    cm.put("Modern.textPrimaryBlue.foreground", link);
    cm.put("ModernButtonoutside.border", p.getOutline());
    cm.put("ModernlanguageButton.border", p.getBorderColor());
    // If Button.background is missing, getColor returns null and UIDefaults.put with a null value
    // removes this key instead of setting it.
    cm.put("ModernButtonDefault.background", cm.getColor("Button.background"));
    cm.put("ModerndisabledButton.background.fallBack", p.getDisabledBackground());
    cm.put("ModerngrayText.foreground04", p.getInactiveForeground());
    cm.put("ModernLogin.foreground", p.getForeground());
    cm.put("ModernprimaryText.foreground", p.getForeground());
    cm.put("ModernsecondaryText.foreground", p.getInactiveForeground());
    cm.put("ModerngrayText.foreground03", p.getDisabledForeground());
    cm.put("login.foreground", p.getForeground());
    cm.put("ModernLaucherText.foreground", p.getForeground());
    cm.put("ModernTextField.foreground", t.getEditForeground());
    cm.put("ModernTextFieldCursor.foreground", t.getEditForeground());
    cm.put("ModernTextFieldWaterMark.foreground", t.getDisabledForeground());
    cm.put("LoginInput.background", t.getEditBackground());
    cm.put("LoginInput.borderColor", t.getOutline());
    cm.put("LoginInputhintText.foreground", t.getDisabledForeground());
    cm.put("ModernsmallButton.background", p.getControlBackground());
    cm.put("ModernsecondaryButton.background", p.getControlBackground());
    cm.put("ModernauthenticationSmsCancelButton.background", p.getControlBackground());
    cm.put("ModernLoginLanguageButton.border", p.getBorderColor());
    cm.put("ModernlanguageHoverOver.border", link);
    cm.put("ModernToggleButtonhoverOver.background", a.getSelectionBackground());
    cm.put("LoginToggleButton.background", p.getDarker());
    cm.put("LoginToggleButtonunselected.foreground", p.getInactiveForeground());
    cm.put("LoginToggleButtonselected.foreground", p.getForeground());
    cm.put("LoginLanguageSelection.background", p.getBackground());
    cm.put("LoginLanguageSelectionSelected.background", a.getSelectionBackground());
    cm.put("ModernlanguageBottomPanel.foreground", p.getInactiveForeground());
    cm.put("ModernlanguageBottomPanel.border", p.getBorderColor());
    cm.put("LoginMoreOptionPanel.background", p.getPanelBackground());
    cm.put("LoginMoreOptionPanelPaper.background", p.getPanelBackground());
    cm.put("LoginAuthenticationScreen.background", p.getBackground());
    cm.put("LoginAuthenticationSMS.foreground", p.getForeground());
    cm.put("LoginAuthenticationSMSInstruction.foreground", p.getInactiveForeground());
    cm.put("ModernauthenticationSmsHelp.foreground", p.getInactiveForeground());
    cm.put("ModernreadOnlyTextArea.foreground", t.getReadOnlyForeground());
    cm.put("ModernonScreenKeyboard.background", p.getBackground());
    cm.put("ModernDialogDefaultdivider.foreground", p.getSeparatorColor());
    // the logo, login button, trading mode and banner colours all themes share
    ThemeFactory.applyDefaults(new ThemeFactory(), cm);
    // dark selects the dark variants of the login background images here and of the icons in the
    // table below.
    boolean dark = ThemeManager.isDark();
    cm.put("ModernLogindefaultLive.backgroundimage", dark ? IconResources.darkLoginDefaultLive : IconResources.classicLoginDefaultLive);
    cm.put("ModernLogindefaultPaper.backgroundimage", dark ? IconResources.darkLoginDefaultPaper : IconResources.classicLoginDefaultPaper);
    // login icons: key, plain (dark ground) and light variant, size in icon sizes (0: as it is, -4: 4 pixels more)
    int size = AppInfo.getIconSize();
    // Flat table of 4-tuples: key, variant for a dark theme, variant for a light theme, size code.
    Object[] icons = { "ModernLoginusernameIcon", IconResources.usernameLoginIcon, IconResources.usernameLoginLightIcon, 1,
      "ModernLoginpasswordIcon", IconResources.passwordLoginIcon, IconResources.passwordLoginLightIcon, 1,
      "ModernlanguageSelectedIcon", IconResources.LANGUAGE_SELECTED_ICON, IconResources.LANGUAGE_SELECTED_ICON, 1,
      "ModernMorePanelExpandIcon", IconResources.launcherExpandIcon, IconResources.launcherExpandLightIcon, 1,
      "ModernMorePanelCollapseIcon", IconResources.launcherCollapseIcon, IconResources.launcherCollapseLightIcon, 1,
      "ModernMorePanelRightExpandIcon", IconResources.launcherExpandRightIcon, IconResources.launcherExpandRightLightIcon, 1,
      "ModernMorePanelRightCollapseIcon", IconResources.launcherCollapseRightIcon, IconResources.launcherCollapseRightLightIcon, 1,
      "ModernhelpIcon", IconResources.launcherHelpIcon, IconResources.launcherHelpLightIcon, 1,
      "ModerninfoIcon", IconResources.launcherInfoIcon, IconResources.launcherInfoLightIcon, 1,
      "ModernreadonlyIcon", IconResources.readOnlyIcon, IconResources.readOnlyLightIcon, 1,
      "ModernonScreenKeyboardunselected", IconResources.KEYBOARD_UNSELECTED_ICON, IconResources.KEYBOARD_UNSELECTED_ICON, 1,
      "ModernonScreenKeyboardselected", IconResources.KEYBOARD_SELECTED_ICON, IconResources.KEYBOARD_SELECTED_ICON, 1,
      "ModernKeyboardshift", IconResources.KEYBOARD_SHIFT_DARK, IconResources.KEYBOARD_SHIFT_LIGHT, 0,
      "ModernKeyboardspecialChar", IconResources.KEYBOARD_SYMBOLS_DARK, IconResources.KEYBOARD_SYMBOLS_LIGHT, 0,
      "ModernLogincaplock", IconResources.capLockIcon, IconResources.capLockLightIcon, -4,
      "LoginsearchIcon", IconResources.menuSearchIcon, IconResources.menuSearchIcon, 1,
      "LoginlanguageIcon", IconResources.language2xIcon, IconResources.language2xIcon, 2,
      "LoginprologoIcon", IconResources.ibkrPro, IconResources.ibkrProLight, 3,
      "LoginlitelogoIcon", IconResources.ibkrLite, IconResources.ibkrLiteLight, 3 };
    // The step of 4 moves from one tuple to the next; the table's length must stay a multiple of
    // 4.
    for (int i = 0; i < icons.length; i += 4)
    {
      // Offset 1 is the dark variant and offset 2 the light one; entries that list the same image
      // twice look alike in both themes.
      ImageProvider image = (ImageProvider) icons[dark ? i + 1 : i + 2];
      int n = (Integer) icons[i + 3];
      // Code 0 or an image that is not a ScalableImage is put unchanged; a negative code adds
      // pixels, e.g. size 16 with -4 gives 16 - (-4) = 20; a positive code multiplies, e.g. 3
      // gives 48.
      cm.put(icons[i], n == 0 || !(image instanceof ScalableImage) ? image : ((ScalableImage) image).getIcon(n < 0 ? size - n : size * n));
    }
  }

  /**
   * Puts each (suffix, value) pair of pairs under prefix + suffix.
   */
  protected static void putWithPrefix(UIDefaults cm, String prefix, Object[] pairs)
  {
    // The bound i + 1 < length ignores a trailing suffix that has no value, e.g. a 5-element array
    // gives two keys.
    for (int i = 0; i + 1 < pairs.length; i += 2)
    {
      cm.put(prefix + pairs[i], pairs[i + 1]);
    }
  }

  /**
   * Puts value under prefix + suffix for every prefix.
   */
  protected static void putForPrefixes(UIDefaults cm, String suffix, Object value, String[] prefixes)
  {
    // Every prefix receives the very same value object.
    for (String prefix : prefixes)
    {
      cm.put(prefix + suffix, value);
    }
  }

  /**
   * Subclasses may return another palette; every hook that takes a Palette is fed from this or
   * getSecondaryPalette.
   */
  protected Palette getPalette()
  {
    return ThemeManager.getCurrentBasePalette();
  }

  protected Palette getSecondaryPalette()
  {
    return ThemeManager.getCurrentTextPalette();
  }

  private static ColorUIResource ui(Color c)
  {
    // A ColorUIResource marks the value as coming from the look and feel, so Swing replaces it on
    // a look and feel change but keeps colours the application set itself. Existing resources are
    // reused as they are. A null colour fails here, so palettes must return non-null colours.
    return c instanceof ColorUIResource ? (ColorUIResource) c : new ColorUIResource(c);
  }

  /** "#rrggbb" for a style sheet rule. */
  public static String toCss(Color c)
  {
    // Alpha is dropped, e.g. new Color(255, 128, 0, 100) gives "#ff8000".
    return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
  }

  /**
   * Gives an HTML pane's text the pane's font and foreground, and its links the theme's link
   * colour, underlined or not.
   */
  public static void applyStyle(JEditorPane pane, boolean underline)
  {
    // A null pane or a document that is not an HTMLDocument is left untouched, since only HTML
    // documents carry a style sheet.
    if (pane == null)
      return;
    Document doc = pane.getDocument();
    if (!(doc instanceof HTMLDocument))
      return;
    // If the pane has no font, Label.font stands in; if that is missing as well, the body font
    // rule is skipped.
    Font font = pane.getFont() != null ? pane.getFont() : UIManager.getFont("Label.font");
    Color fg = pane.getForeground() != null ? pane.getForeground() : ThemeManager.getCurrentTextPalette().getForeground();
    // ModernLink.foreground normally holds the accent focus colour put by installModernDefaults;
    // reading the accent palette directly covers a table without that key.
    Color link = UIManager.getColor("ModernLink.foreground");
    if (link == null)
      link = ThemeManager.getCurrentAccentPalette().getFocus();
    HTMLDocument html = (HTMLDocument) doc;
    if (font != null)
      html.getStyleSheet().addRule("body { font-family: " + font.getFamily() + "; font-size: " + font.getSize() + "pt; }");
    html.getStyleSheet().addRule("body { color: " + toCss(fg) + "; }");
    // underline chooses between "underline" and "none" for every anchor in the document.
    html.getStyleSheet().addRule("a { color: " + toCss(link) + "; text-decoration: " + (underline ? "underline" : "none") + "; }");
  }

  /**
   * These entry points all pass straight to applyStyle; the two-argument forms let the caller
   * choose underlining.
   */
  public static void applyTo(JEditorPane pane, boolean underline)
  {
    applyStyle(pane, underline);
  }

  public static void configureLinkPane(JEditorPane pane, boolean underline)
  {
    applyStyle(pane, underline);
  }

  /**
   * The one-argument forms always underline links.
   */
  public static void apply(JEditorPane pane)
  {
    applyStyle(pane, true);
  }

  public static void applyTo(JEditorPane pane)
  {
    applyStyle(pane, true);
  }

  public static void applyLinkStyle(JEditorPane pane)
  {
    applyStyle(pane, true);
  }

  public static void applyTheme(JEditorPane pane)
  {
    applyStyle(pane, true);
  }
}
