/*
 * Basic password field UI, created fresh for each field, that links the field to the shared blur
 * focus listener unless the field opts out.
 */
package obtator.jtscomponents.plaf;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPasswordFieldUI;

import mivalia.DontObfuscate;

import obtator.jtscomponents.effect.BlurEffects;

public class LauncherPasswordFieldUI extends BasicPasswordFieldUI implements DontObfuscate {
  public static ComponentUI createUI( JComponent c) {
    return new LauncherPasswordFieldUI();
  }

  @Override public void installUI( JComponent c) {
    super.installUI( c);
    // Any non-null SUPPRESS_FOCUS_EFFECT value skips registration; uninstallUI still calls the
    // removal, which then has nothing to remove.
    if( c.getClientProperty( "SUPPRESS_FOCUS_EFFECT") != null)
      return;

    c.addFocusListener( BlurEffects.getFocusListener());
  }

  @Override public void uninstallUI( JComponent c) {
    super.uninstallUI( c);
    c.removeFocusListener( BlurEffects.getFocusListener());
  }

  @Override public void update( Graphics g, JComponent c) {
    super.update( g, c);
  }
}
