package obtator.jtscomponents.plaf.modern;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import obtator.jtscomponents.effect.Painter;

/**
 * Paints a rounded button's shape for its focus glow, so the glow follows the rounded corners.
 */
class FocusBlurListener implements Painter {

  final AbstractModernRoundedButtonUI ui;
  final JComponent button;

  FocusBlurListener(AbstractModernRoundedButtonUI ui, JComponent button) {
    this.ui = ui;
    this.button = button;
  }

  @Override
  public void paint(Graphics2D g, Component c) {
    // The shape shrinks by the border inset so the glow stays inside the border; e.g. 100x30 with
    // inset 2 paints 98x28 at (0, 0). The stored button sets the size, not c.
    int inset = ui.getBorderInset();
    // Only the shape counts here; the colour is fixed black.
    g.setColor(Color.BLACK);
    ModernButtonUtils.paintBackground(g, 0, 0, button.getWidth() - inset, button.getHeight() - inset, button,
        ModernButtonUtils.getButtonSize(button));
  }
}
