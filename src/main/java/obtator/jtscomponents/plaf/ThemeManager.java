/*
 * Holds the application's current theme and the palettes of the built-in themes. A static name,
 * set by setThemeName or indirectly by getMetalTheme, decides which palettes a ThemeManager gets.
 * getCurrent builds one lazily and rebuilds it when the name no longer matches, while a Theme
 * installed through setCurrent that is not a ThemeManager is kept as is. The static palette
 * accessors and isDark all go through getCurrent, so they follow the latest name. getMetalTheme
 * also picks a UI defaults object and wraps it in a MetalTheme.
 */
package obtator.jtscomponents.plaf;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalTheme;

import jclient.LauncherProperties;
import obtator.jtscomponents.plaf.classic.ClassicAccentPalette;
import obtator.jtscomponents.plaf.classic.ClassicBasePalette;
import obtator.jtscomponents.plaf.classic.ClassicBaseTheme;
import obtator.jtscomponents.plaf.classic.ClassicTextPalette;
import obtator.jtscomponents.plaf.dark.DarkAccentPalette;
import obtator.jtscomponents.plaf.dark.DarkBasePalette;
import obtator.jtscomponents.plaf.dark.DarkUiDefaults;
import obtator.jtscomponents.plaf.dark.DefaultDarkPalette;
import obtator.jtscomponents.plaf.light.LightBasePalette;
import obtator.jtscomponents.plaf.light.LightTextPalette;
import obtator.jtscomponents.plaf.light.LightUiDefaults;
import obtator.jutils.AppLog;

public final class ThemeManager implements Theme
{
  /**
   * Static state: the theme handed out by getCurrent and the name it should have. The two can
   * disagree until getCurrent is next called.
   */
  private static Theme current;
  private static String themeName;
  private final String name;
  private final Palette basePalette;
  private final Palette textPalette;
  private final Palette accentPalette;

  @Override
  public Palette getBasePalette()
  {
    return basePalette;
  }

  @Override
  public Palette getTextPalette()
  {
    return textPalette;
  }

  @Override
  public Palette getAccentPalette()
  {
    return this.accentPalette;
  }

  @Override
  public String getName()
  {
    return this.name;
  }

  public static void setCurrent(Theme paramTheme)
  {
    current = paramTheme;
  }

  /**
   * Never returns null. With no theme set, or after a name change, a new ThemeManager is built
   * from themeName.
   */
  public static Theme getCurrent()
  {
    // a cached built-in theme is dropped once the selected theme name changes
    if ((current instanceof ThemeManager) && (!AppLog.isEqual(themeName, current.getName())))
    {
      current = null;
    }
    if (current == null)
    {
      current = new ThemeManager(themeName);
    }
    return current;
  }

  /**
   * Any name other than "dark" or "light", including null, selects the classic palettes. The light
   * theme uses one object as both its text and accent palette.
   */
  private ThemeManager(String paramString)
  {
    this.name = paramString;
    if ("dark".equals(this.name))
    {
      this.basePalette = new DarkBasePalette();
      this.textPalette = new DefaultDarkPalette();
      this.accentPalette = new DarkAccentPalette();
    }
    else if ("light".equals(this.name))
    {
      this.basePalette = new LightBasePalette();
      this.textPalette = new LightTextPalette();
      this.accentPalette = this.textPalette;
    }
    else
    {
      this.basePalette = new ClassicBasePalette();
      this.textPalette = new ClassicTextPalette();
      this.accentPalette = new ClassicAccentPalette();
    }
  }

  public static MetalTheme getMetalTheme(String paramString)
  {
    int i = Switches.getState();
    // Setting the name first makes the getCurrentName calls below rebuild a built-in current theme
    // for the new name.
    setThemeName(paramString);

    boolean temp_boolean = LauncherProperties.isLynx();
    BaseTheme localObject;
    chosen:
    {
      // When Switches.getState() is 0, a Lynx launcher gets a ThemeFactory theme for the current
      // name. Otherwise "dark" gives DarkUiDefaults, "light" gives LightUiDefaults and any other
      // name gives ClassicBaseTheme.
      if (i == 0)
      {
        if (temp_boolean)
        {
          localObject = new ThemeFactory().createTheme(getCurrentName());
          break chosen;
        }
        temp_boolean = "dark".equals(getCurrentName());
      }
      if (i == 0)
      {
        if (temp_boolean)
        {
          localObject = new DarkUiDefaults();
          break chosen;
        }
        temp_boolean = "light".equals(getCurrentName());
      }
      if (temp_boolean)
      {
        localObject = new LightUiDefaults();
      }
      else
      {
        localObject = new ClassicBaseTheme();
      }
    }
    return new LauncherOceanTheme(localObject);
  }

  public static String getCurrentName()
  {
    return getCurrent().getName();
  }

  /**
   * Reads the UIManager key formed by appending ".pallet", so "Table" reads "Table.pallet". A
   * missing or non-Palette value is logged as a warning and null is returned.
   */
  public static Palette getPalletFor(String paramString)
  {
    int i = Switches.getState();
    Object localObject = UIManager.get(paramString + ".pallet");

    if (i == 0)
    {
      if ((localObject instanceof Palette)){
        return (Palette)localObject;}
      AppLog.logWarning("There is no IPallet associated with " + paramString);
    }

    return null;
  }

  public static Palette getCurrentBasePalette()
  {
    return getCurrent().getBasePalette();
  }

  public static Palette getCurrentTextPalette()
  {
    return getCurrent().getTextPalette();
  }

  public static Palette getCurrentAccentPalette()
  {
    return getCurrent().getAccentPalette();
  }

  public static void setThemeName(String paramString)
  {
    themeName = paramString;
  }

  /**
   * True only when the current theme's name equals "dark" by AppLog.isEqual. A custom theme set
   * through setCurrent counts as dark only if it reports that name.
   */
  public static final boolean isDark()
  {
    int i = Switches.getAltState();
    Theme localTheme = getCurrent();
    if (localTheme != null)
    {
      boolean dark = AppLog.isEqual("dark", localTheme.getName());
      if (i == 0)
      {
        return dark;
      }
      if (dark)
      {
        return true;
      }
    }
    return false;
  }
}
