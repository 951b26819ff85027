/*
 * Action listener that closes its TimeZoneDialog by disposing it when fired, whatever the event's
 * source or command.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener implements ActionListener
{
  final TimeZoneDialog owner;
  
  DisposeListener(TimeZoneDialog paramSectionPanel)
  {
    this.owner = paramSectionPanel;
  }

  @Override
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    this.owner.dispose();
  }
}
