package obtator.jtscomponents.plaf.modern;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The look and feel's button and toggle button UI: the rounded modern button.
 */
public class LauncherModernRoundedButtonUI extends AbstractModernRoundedButtonUI {

  public static ComponentUI createUI(JComponent c) {
    // A new UI for each component, so no state is shared between buttons.
    return new LauncherModernRoundedButtonUI();
  }

  /**
   * Gives the button a size and style (DEFAULT unless set before), which painting needs, and
   * turns rollover on for the hover colours.
   */
  @Override
  public void applyStyle(JComponent b) {
    // The return values are dropped; these calls are made for their side effect of setting the
    // defaults.
    ModernButtonUtils.getButtonSize(b);
    ModernButtonUtils.getButtonStyle(b);
    if (b instanceof AbstractButton) {
      ((AbstractButton) b).setRolloverEnabled(true);
    }
  }

  @Override
  public void removeStyle(JComponent b) {
    // Only rollover is undone; the size and style properties set by applyStyle stay on the button.
    if (b instanceof AbstractButton) {
      ((AbstractButton) b).setRolloverEnabled(false);
    }
  }
}
