/*
 * Paints Metal-style check boxes with a shared default check icon, state-dependent custom icons
 * and a themed text color. One UI instance serves every check box: installUI sets the DISABLE_BLUR
 * client property, attaches a blur effect and registers the shared blur focus listener, and
 * uninstallUI removes the listener and clears the effect. paint lays out icon and text with
 * SwingUtilities.layoutCompoundLabel, then draws the icon, then the text (HTML view or plain text
 * through ButtonPainter); focus painting is left empty.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalCheckBoxUI;
import javax.swing.text.View;

import mivalia.DontObfuscate;

import obtator.jtscomponents.effect.BlurEffects;
import obtator.trader.common.FontSizer;

public class LauncherCheckBoxUI extends MetalCheckBoxUI implements DontObfuscate {

  /**
   * Returns one shared instance for every check box, so the UI keeps no per-component state; paint
   * is synchronized on that shared object.
   */
  public static ComponentUI createUI( JComponent c) {
    return instance;
  }

  @Override public void installUI( JComponent component) {
    super.installUI( component);

    component.putClientProperty( "DISABLE_BLUR", true);
    BlurEffects.setEffect( component, new LauncherCheckBoxEffect( this));
    // Paired with the removal in uninstallUI; each install adds one registration of the same
    // listener.
    component.addFocusListener( BlurEffects.getFocusListener());
  }

  /**
   * Replaces the component's effect with a hover variant bound to this UI.
   */
  protected void installEffect( JComponent c) {
    BlurEffects.setEffect( c, new LauncherCheckBoxHoverEffect( this));
  }

  /**
   * Removes the listener and clears the effect by passing null, undoing installUI's setup.
   */
  @Override public void uninstallUI( JComponent c) {
    super.uninstallUI( c);
    c.removeFocusListener( BlurEffects.getFocusListener());
    BlurEffects.setEffect( c, null);
  }

  /**
   * Left empty, so no focus rectangle is drawn around the text even when paint calls it.
   */
  @Override protected void paintFocus( Graphics g, Rectangle tr, Dimension d) {
  }

  @Override public synchronized void paint( Graphics g, JComponent c) {
    AbstractButton b = (AbstractButton) c;
    ButtonModel model = b.getModel();
    Dimension size = c.getSize();

    Font f = c.getFont();
    g.setFont( f);
    FontMetrics fm = c.getFontMetrics( f);

    Rectangle viewRect = new Rectangle( size);
    Rectangle iconRect = new Rectangle();
    Rectangle textRect = new Rectangle();

    // Shrinks the view rectangle by the insets. Width subtracts the right inset plus the
    // already-shifted x: width 100 with left 2 and right 3 gives 95.
    Insets i = c.getInsets();
    viewRect.x += i.left;
    viewRect.y += i.top;
    viewRect.width -= (i.right + viewRect.x);
    viewRect.height -= (i.bottom + viewRect.y);

    Icon altIcon = b.getIcon();

    String text = b.getText();

    // The default icon stands in for layout only when no custom icon is set; the drawing below
    // chooses a state-specific icon.
    Icon icon = altIcon != null ? altIcon : getDefaultIcon();

    // Fills iconRect and textRect and returns the text, possibly clipped with an ellipsis to fit
    // viewRect.
    String clippedText = SwingUtilities.layoutCompoundLabel( c, fm, text, icon, b.getVerticalAlignment(), b.getHorizontalAlignment(), b
        .getVerticalTextPosition(), b.getHorizontalTextPosition(), viewRect, iconRect, textRect,
        b.getIconTextGap());

    // With a custom icon, the state icon is chosen in priority order: disabled, then
    // pressed-and-armed, then selected (rollover-selected first), then rollover. Any null choice
    // falls back to the plain icon.
    if( altIcon != null) {

      if( !model.isEnabled()) {
        if( model.isSelected()) {
          altIcon = b.getDisabledSelectedIcon();
        }

        else {
          altIcon = b.getDisabledIcon();
        }
      }

      else if( model.isPressed() && model.isArmed()) {
        altIcon = b.getPressedIcon();

        if( altIcon == null) {
          // Use selected icon
          altIcon = b.getSelectedIcon();
        }
      }

      else if( model.isSelected()) {
        if( b.isRolloverEnabled() && model.isRollover()) {
          altIcon = b.getRolloverSelectedIcon();

          if( altIcon == null) {
            altIcon = b.getSelectedIcon();
          }
        }

        else {
          altIcon = b.getSelectedIcon();
        }
      }

      else if( b.isRolloverEnabled() && model.isRollover()) {
        altIcon = b.getRolloverIcon();
      }

      if( altIcon == null) {
        altIcon = b.getIcon();
      }

      altIcon.paintIcon( c, g, iconRect.x, iconRect.y);
    }

    else {

      // draw default button icon
      icon = getDefaultIcon();
      icon.paintIcon( c, g, iconRect.x, iconRect.y);

      
    }

    // Draw the Text
    if( clippedText != null) {
      // An HTML view stored by BasicHTML under its client property key takes over text painting
      // when present.
      View v = (View) c.getClientProperty( javax.swing.plaf.basic.BasicHTML.propertyKey);

      if( v != null) {
        v.paint( g, textRect);
      }

      else {
        int mnemonicIndex = b.getDisplayedMnemonicIndex();

        if( model.isEnabled()) {
          // *** paint the text normally
          g.setColor( getTextColor( b));
        }

        else {
          // *** paint the text disabled
          g.setColor( getDisabledTextColor());
        }
        // The y coordinate is textRect's top plus the font ascent, because string drawing takes a
        // baseline.
        ButtonPainter.drawStringWithHints( g, clippedText, mnemonicIndex, textRect.x, textRect.y + fm.getAscent());
      }
    }

    // Paint the Focus
    if( b.hasFocus() && b.isFocusPainted() &&
        textRect.width > 0 && textRect.height > 0) {
      paintFocus( g, textRect, size);
    }

  }

  protected Color getTextColor( AbstractButton b) {

      return FontSizer.textColor( b);
  }

  @Override public Icon getDefaultIcon() {
    return defaultIcon;
  }

  /**
   * Shared by all check boxes, like the UI instance below.
   */
  private final static CheckBoxIcon defaultIcon = new CheckBoxIcon();
  private final static LauncherCheckBoxUI instance = new LauncherCheckBoxUI();
}
