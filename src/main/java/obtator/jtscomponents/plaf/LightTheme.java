/*
 * Builds the light set of UI defaults. It installs the light base defaults, then the shared
 * ThemeFactory entries, then light colors and the login and gateway background images, with each
 * later put replacing an earlier one under the same key.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

import obtator.jtscomponents.plaf.light.LightUiDefaults;
import obtator.trader.common.IconResources;

class LightTheme extends LightUiDefaults
{
  final ThemeFactory owner;

  LightTheme(ThemeFactory paramThemeFactory)
  {
    this.owner = paramThemeFactory;
  }

  @Override
  protected void installUIDefaults(UIDefaults paramUIDefaults)
  {
    super.installUIDefaults(paramUIDefaults);
    ThemeFactory.applyDefaults(this.owner, paramUIDefaults);
    paramUIDefaults.put("ModernsecondaryText.foreground", new ColorUIResource(68, 68, 68));

    paramUIDefaults.put("login.foreground", new ColorUIResource(68, 68, 68));
    // The two panel backgrounds are plain white Color values, while the text colors above are
    // ColorUIResource. Swing replaces a component's color on a UI update only when that color is a
    // UIResource.
    paramUIDefaults.put("LoginMoreOptionPanel.background", Color.WHITE);
    paramUIDefaults.put("LoginMoreOptionPanelPaper.background", Color.WHITE);
    paramUIDefaults.put("ModernGatewayfixLive.backgroundimage", IconResources.lightGatewayFixLive);
    paramUIDefaults.put("ModernGatewayfixPaper.backgroundimage", IconResources.lightGatewayFixPaper);
    paramUIDefaults.put("ModernGatewayapiLive.backgroundimage", IconResources.lightGatewayApiLive);
    paramUIDefaults.put("ModernGatewayapiPaper.backgroundimage", IconResources.lightGatewayApiPaper);
    paramUIDefaults.put("ModernLogindefaultLive.backgroundimage", IconResources.lightLoginDefaultLive);
    paramUIDefaults.put("ModernLogindefaultPaper.backgroundimage", IconResources.lightLoginDefaultPaper);
  }
}
