/*
 * Shows a certificate in its own window holding a scrollable CertificateDetailPanel. It also
 * supplies static helpers shared with the detail panel and dialogs: the window title, the current
 * theme palette and the separator line.
 */
package obtator.jconnection.ssl;

import java.awt.Dimension;
import java.security.cert.X509Certificate;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import obtator.jtscomponents.plaf.Palette;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.jutils.StringUtils;
import obtator.trader.common.tag.LocalizedTag;

public class CertificateFrame
  extends JFrame
{
  private final X509Certificate certificate;
  
  public X509Certificate getCertificate()
  {
    return this.certificate;
  }
  
  public CertificateFrame(X509Certificate paramX509Certificate, String paramString)
  {
    super(buildTitle(paramString));
    getContentPane().add(
      new JScrollPane(new CertificateDetailPanel(paramX509Certificate)));
    
    this.certificate = paramX509Certificate;
  }
  
  public static String buildTitle(String paramString)
  {
    int[] arrayOfInt = HostCertificateException.getState();
    
    String str = paramString;
    // In this branch a non-empty name such as "host" yields the translated Certificate text plus "
    // (host)", and a null or empty name adds nothing.
    if (arrayOfInt != null) {
      str = StringUtils.isNotEmpty(paramString) ? " (" + paramString + ")" : "";
    }
    
    return new LocalizedTag("Certificate").translate() + str;
  }
  
  public static Palette getPlafTheme()
  {
    return ThemeManager.getCurrentBasePalette();
  }
  
  public static JComponent createSeparator()
  {
    // Minimum and maximum heights are both 2 pixels and the maximum width is 65535, so layouts
    // stretch the line across but never make it taller; the etched border colours come from the
    // current palette.
    int thickness = 2;
    int[] arrayOfInt = HostCertificateException.getState();
    JComponent localJComponent = new SeparatorLine();
    Palette localPalette = getPlafTheme();
    
    localJComponent.setBorder(
      BorderFactory.createEtchedBorder(localPalette.getHighlightColor(), localPalette.getShadowColor()));
    localJComponent.setMinimumSize(new Dimension(0, thickness));
    localJComponent.setMaximumSize(new Dimension(65535, thickness));
    
    if (StringUtils.getState() != null) {
      HostCertificateException.setState(new int['\005']);
    }
    return localJComponent;
  }
}
