/*
 * Action listener that passes its owning dialog to TimeZoneDialog's static doOk, ignoring the
 * event itself.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StaticActionListener implements ActionListener
{
  final TimeZoneDialog owner;
  
  StaticActionListener(TimeZoneDialog paramSectionPanel)
  {
    this.owner = paramSectionPanel;
  }

  @Override
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    TimeZoneDialog.doOk(this.owner);
  }
}
