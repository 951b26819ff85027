package obtator.jtscomponents.effect;

import java.awt.Component;

import javax.swing.JComboBox;

import obtator.jtscomponents.plaf.ThemeManager;

/**
 * The glow of an editable combo box: it hangs on the editor but glows around the whole box.
 */
public class ComboBoxFocusEffect extends GlowShadowEffect
{
  private final JComboBox<?> comboBox;

  public ComboBoxFocusEffect(JComboBox<?> comboBox)
  {
    super(ThemeManager.getCurrent(), 1, 2, 2, 5, 3, 3);
    this.comboBox = comboBox;
  }

  @Override
  public Component getTarget()
  {
    // Returns the box rather than the editor passed to attach, so listeners, bounds and painting
    // follow the whole box.
    return comboBox;
  }
}
