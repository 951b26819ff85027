/*
 * Runs its wrapped action and then refreshes the owning toggle button's tooltip; if the action
 * throws, the tooltip is not updated.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunThenDismissListener implements ActionListener
{
  final Runnable action;
  final IconToggleButton owner;
  
  RunThenDismissListener(IconToggleButton paramIconToggleButton, Runnable paramRunnable)
  {
    this.owner = paramIconToggleButton;
    this.action = paramRunnable;
  }
  
  @Override
  public void actionPerformed(ActionEvent actionEvent)
  {
    this.action.run();
    this.owner.updateTooltip();
  }
}
