/*
 * Creates the theme objects that install UI defaults and supplies the entries those themes share.
 * Each ClassicTheme, LightTheme and DarkTheme it makes keeps this factory as owner and calls
 * applyDefaults from its installUIDefaults. That call writes the common logo, login button,
 * watermark and trading mode colors.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;

import javax.swing.UIDefaults;

import obtator.trader.common.IconResources;

class ThemeFactory extends BaseTheme
{
  private void putThemeDefaults(UIDefaults defaults)
  {
    defaults.put("ModernIBLogo", IconResources.ibLogo);

    defaults.put("LoginButtonlive.background", new Color(0, 200, 120));
    defaults.put("LoginButtonpaper.background", new Color(0, 200, 120));

    defaults.put("ModernTextFieldWaterMark.foreground", new Color(134, 142, 150));

    defaults.put("ModernLoginTradingMode.foreground", new Color(255, 1, 123));
    defaults.put("SimulatedTradingBanner.background", new Color(255, 1, 123));
  }

  BaseTheme createTheme(String themeName)
  {
    // When Switches.getAltState() is non-zero, "classic" yields ClassicTheme, "light" yields
    // LightTheme and any other name, null included, yields DarkTheme.
    int state = Switches.getAltState();
    boolean temp_boolean = "classic".equals(themeName);
    if (state != 0)
    {
      if (temp_boolean)
      {
        return new ClassicTheme(this);
      }
      temp_boolean = "light".equals(themeName);
    }
    if (temp_boolean)
    {
      return new LightTheme(this);
    }
    return new DarkTheme(this);
  }

  /**
   * This static entry point lets the separate theme classes reach the private putThemeDefaults.
   */
  static void applyDefaults(ThemeFactory themeFactory, UIDefaults defaults)
  {
    themeFactory.putThemeDefaults(defaults);
  }
}
