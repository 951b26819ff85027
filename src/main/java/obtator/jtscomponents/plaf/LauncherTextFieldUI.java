package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

import mivalia.DontObfuscate;

import obtator.jtscomponents.effect.BlurEffects;

/**
 * Text field UI that joins the shared focus blur behaviour unless told not to, like the password
 * field UI.
 */
public class LauncherTextFieldUI extends BasicTextFieldUI implements DontObfuscate {
  /**
   * A new UI per field, since the text UI keeps per-component state.
   */
  public static ComponentUI createUI( JComponent c) {
    return new LauncherTextFieldUI();
  }

  @Override public void installUI( JComponent c) {
    super.installUI( c);
    // Any non-null value, even Boolean.FALSE, turns the focus effect off.
    if( c.getClientProperty( "SUPPRESS_FOCUS_EFFECT") != null)
      return;
    c.addFocusListener( BlurEffects.getFocusListener());
  }

  @Override public void uninstallUI( JComponent c) {
    super.uninstallUI( c);
    // Removed even when it was never added; removing an absent listener does nothing.
    c.removeFocusListener( BlurEffects.getFocusListener());
  }

  /**
   * True when the mouse is over the button of a Hoverable field: the area of its right inset,
   * where the button's icon sits.
   */
  public static boolean isOverButton( MouseEvent e) {
    Component c = e.getComponent();
    if( !( c instanceof JTextComponent) || !( c instanceof Hoverable))
      return false;
    int right = ( (JTextComponent) c).getInsets().right;
    // Width 200 with right inset 24 counts x from 176 to 199; a zero right inset never counts.
    return right > 0 && e.getX() >= c.getWidth() - right && e.getX() < c.getWidth();
  }
}
