/*
 * Builds the classic set of UI defaults. It installs the base classic defaults first, then the
 * entries shared by all ThemeFactory themes, then classic text colors, panel backgrounds and
 * background images for the login and gateway screens. Each put replaces any earlier value under
 * the same key, so the entries written later win.
 */
package obtator.jtscomponents.plaf;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

import obtator.jtscomponents.plaf.classic.ClassicBaseTheme;
import obtator.trader.common.IconResources;

class ClassicTheme extends ClassicBaseTheme
{
  final ThemeFactory owner;

  ClassicTheme(ThemeFactory paramThemeFactory)
  {
    this.owner = paramThemeFactory;
  }

  @Override
  protected void installUIDefaults(UIDefaults paramUIDefaults)
  {
    super.installUIDefaults(paramUIDefaults);
    // Goes through the owning factory so the shared entries match across the classic, light and
    // dark variants.
    ThemeFactory.applyDefaults(this.owner, paramUIDefaults);

    paramUIDefaults.put("ModernsecondaryText.foreground", new ColorUIResource(68, 68, 68));

    paramUIDefaults.put("login.foreground", new ColorUIResource(68, 68, 68));
    paramUIDefaults.put("LoginMoreOptionPanel.background", new ColorUIResource(244, 245, 247));
    paramUIDefaults.put("LoginMoreOptionPanelPaper.background", new ColorUIResource(244, 245, 247));


    paramUIDefaults.put("ModernGatewayfixLive.backgroundimage", IconResources.classicGatewayFixLive);
    paramUIDefaults.put("ModernGatewayfixPaper.backgroundimage", IconResources.classicGatewayFixPaper);
    paramUIDefaults.put("ModernGatewayapiLive.backgroundimage", IconResources.classicGatewayApiLive);
    paramUIDefaults.put("ModernGatewayapiPaper.backgroundimage", IconResources.classicGatewayApiPaper);


    paramUIDefaults.put("ModernLogindefaultLive.backgroundimage", IconResources.classicLoginDefaultLive);
    paramUIDefaults.put("ModernLogindefaultPaper.backgroundimage", IconResources.classicLoginDefaultPaper);
  }
}
