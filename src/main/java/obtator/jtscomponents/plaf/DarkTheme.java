/*
 * Builds the dark set of UI defaults in the same order as the other themes. It installs the dark
 * base defaults, then the shared ThemeFactory entries, then dark colors and the login and gateway
 * background images.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

import obtator.jtscomponents.plaf.dark.DarkUiDefaults;
import obtator.trader.common.IconResources;

class DarkTheme extends DarkUiDefaults
{
  final ThemeFactory owner;

  DarkTheme(ThemeFactory paramThemeFactory)
  {
    this.owner = paramThemeFactory;
  }

  @Override
  protected void installUIDefaults(UIDefaults paramUIDefaults)
  {
    super.installUIDefaults(paramUIDefaults);
    ThemeFactory.applyDefaults(this.owner, paramUIDefaults);
    paramUIDefaults.put("ModernsecondaryText.foreground", new ColorUIResource(204, 204, 204));
    // Unlike the classic theme, these three colors are plain Color values, not ColorUIResource.
    // Swing treats a non-UIResource color copied onto a component as set by the application and
    // keeps it across a later UI update.
    paramUIDefaults.put("login.foreground", Color.WHITE);
    paramUIDefaults.put("LoginMoreOptionPanel.background", new Color(62, 69, 75));
    paramUIDefaults.put("LoginMoreOptionPanelPaper.background", new Color(62, 69, 75));
    paramUIDefaults.put("ModernGatewayfixLive.backgroundimage", IconResources.darkGatewayFixLive);
    paramUIDefaults.put("ModernGatewayfixPaper.backgroundimage", IconResources.darkGatewayFixPaper);
    paramUIDefaults.put("ModernGatewayapiLive.backgroundimage", IconResources.darkGatewayApiLive);
    paramUIDefaults.put("ModernGatewayapiPaper.backgroundimage", IconResources.darkGatewayApiPaper);
    paramUIDefaults.put("ModernLogindefaultLive.backgroundimage", IconResources.darkLoginDefaultLive);
    paramUIDefaults.put("ModernLogindefaultPaper.backgroundimage", IconResources.darkLoginDefaultPaper);
  }
}
