/*
 * Shows or hides a caps-lock indicator to match the keyboard's current locking-key state. In test
 * mode, the language selector's caps-lock label is used when both the selector and the label
 * exist; otherwise the window's own indicator is set through IndicatorStyler.
 */
package obtator.jclient;

import java.awt.Toolkit;

import javax.swing.JLabel;

import obtator.jutils.inputmethod.IndicatorStyler;

class CapsLockUpdater implements Runnable
{
  final LoginWindow owner;
  
  CapsLockUpdater(LoginWindow paramLoginWindow)
  {
    this.owner = paramLoginWindow;
  }
  
  @Override
  public void run()
  {
    boolean bool = LoginFrame.isTestMode();
    try
    {
      // 20 = KeyEvent.VK_CAPS_LOCK
      boolean bool1 = Toolkit.getDefaultToolkit().getLockingKeyState(20);
      if ((bool) && (LoginWindow.getLoginViewOf(this.owner).getLanguageSelector() != null))
      {
        JLabel localJLabel = LoginWindow.getLoginViewOf(this.owner).getLanguageSelector().getCapsLockLabel();
        if (localJLabel != null)
        {
          LoginWindow.getLoginViewOf(this.owner).getLanguageSelector().getCapsLockLabel().setVisible(bool1);
          return;
        }
      }
      IndicatorStyler.setLabelVisible(LoginWindow.getCapsLockLabelOf(this.owner), bool1);
    }
    catch (Exception ex)
    {
      // Any exception while reading the key state, such as on a platform without locking-key
      // support, is logged and the indicator is left as it was.
      LoginWindow.getLogger2().info("Error getting caps lock state - " + ex);
    }
  }
}
