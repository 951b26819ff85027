/*
 * Applies theme colors to lists and walks a component tree to refresh UI delegates.
 * updateComponentUI recurses depth first, so each child is refreshed before its parent. It passes
 * over whole subtrees, or single components, that must keep their current UI.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.plaf.metal.MetalComboBoxButton;

public final class ComponentUtils
{
  private ComponentUtils()
  {
  }

  /**
   * Colors are read from the current base palette at call time, and the list keeps them until this
   * is called again. Selected and unselected text share the edit foreground.
   */
  public static void setListColors(JList<?> paramJList)
  {
    paramJList.setForeground(ThemeManager.getCurrentBasePalette().getEditForeground());
    paramJList.setBackground(ThemeManager.getCurrentBasePalette().getEditBackground());
    paramJList.setSelectionForeground(ThemeManager.getCurrentBasePalette().getEditForeground());
    paramJList.setSelectionBackground(ThemeManager.getCurrentBasePalette().getSelectedBackground());
  }

  public static void updateComponentUI(Component paramComponent)
  {
    int i = Switches.getState();
    if (i == 0)
    {
      // A null component ends this branch of the walk without effect.
      if (paramComponent == null)
      {
        return;
      }
    }
    boolean toSmallFlag = (paramComponent instanceof JComboBox);
    if (i == 0)
    {
      // Combo boxes are skipped together with all of their children.
      if (toSmallFlag)
      {
        return;
      }
      toSmallFlag = (paramComponent instanceof JViewport);
    }
    if (i == 0)
    {
      if (toSmallFlag)
      {
        // A viewport's view is visited explicitly before the generic child loop.
        updateComponentUI(((JViewport)paramComponent).getView());
      }
      toSmallFlag = paramComponent instanceof Container;
    }
    if (i == 0)
    {
      if (toSmallFlag)
      {
        Container localContainer = (Container)paramComponent;
        for (int j = 0; j < localContainer.getComponentCount(); j++)
        {
          updateComponentUI(localContainer.getComponent(j));
        }
      }
      toSmallFlag = paramComponent instanceof JComponent;
    }
    if (i == 0)
    {
      // A component that is not a JComponent has no updateUI, so only its children were refreshed.
      if (!toSmallFlag){
        return;}
      // Root panes and Metal combo box buttons have their children walked above but are not
      // refreshed themselves.
      toSmallFlag = paramComponent instanceof JRootPane;
    }
    if (i == 0)
    {
      if (toSmallFlag){
        return;}
      toSmallFlag = paramComponent instanceof MetalComboBoxButton;
    }

    if (toSmallFlag){
      return;}
    JComponent localJComponent = (JComponent)paramComponent;
    if (i != 0)
    {
      localJComponent.updateUI();
      return;
    }

    // components carrying this client property keep their current UI
    Object localObject = localJComponent.getClientProperty("JTS_COMPONENT_UI_PROTECTED");

    if (localObject != null){
      return;}
    localJComponent = (JComponent)paramComponent;

    localJComponent.updateUI();
  }
}
