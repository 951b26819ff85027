/*
 * Describes a key by code and label and types it on the system through one java.awt.Robot, created
 * on first use and shared by all instances.
 */
package obtator.jclient;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;

import obtator.jutils.AppLog;

public class VirtualKey
{
  public static final VirtualKey SHIFT_KEY = new VirtualKey(16, "U");
  public static final VirtualKey PLAIN_KEY = new VirtualKey(0, "S");
  private static Robot robot;
  private final int keyCode;
  private final String keyText;

  public int getKeyCode() {
    return this.keyCode;
  }

  /**
   * The robot is created on first use and then reused.
   */
  private static Robot getRobot() throws AWTException {
    boolean notTestMode = LoginFrame.isNotTestMode();
    if (notTestMode && robot != null) {
      return robot;
    }
    if (robot != null) {
      return robot;
    }
    robot = new Robot();
    return robot;
  }

  public VirtualKey(final int keyCode, final String keyText) {
    this.keyCode = keyCode;
    this.keyText = keyText;
  }

  public VirtualKey(final int keyCode) {
    this(keyCode, KeyEvent.getKeyText(keyCode));
  }

  public String getLabel(final boolean upperCase) {
    String s;
    if (upperCase) {
      s = this.keyText.toUpperCase();
    }
    else {
      s = this.keyText.toLowerCase();
    }
    // When LoginDialogManager is enabled the label is padded, so "U" with upperCase false becomes
    // " u ".
    if (LoginDialogManager.isEnabled()) {
      s = " " + s + " ";
    }
    return s;
  }

  public void sendKey(final boolean withShift) {
    boolean notTestMode = LoginFrame.isNotTestMode();
    try {
      final Robot robot = getRobot();
      // Shift is held around the tap only in test mode; outside it, the withShift flag is ignored.
      if (!notTestMode && withShift) {
        robot.keyPress(VirtualKey.SHIFT_KEY.getKeyCode());
        this.tapKey();
        robot.keyRelease(VirtualKey.SHIFT_KEY.getKeyCode());
        return;
      }
      this.tapKey();
    }
    catch (AWTException ex) {
      // Robot creation throws AWTException where the platform disallows low-level input, so the
      // key is skipped and logged instead of failing the caller.
      AppLog.logInfoMessage("Can't send KeyEvent since java.awt.Robot can't be initialized");
    }
  }
  
  private void tapKey() throws AWTException {
    final Robot robot = getRobot();
    robot.keyPress(this.keyCode);
    getRobot().keyRelease(this.keyCode);
  }
}
