/*
 * In test mode, toggles whether the login frame shows all its fields; in other modes the fields
 * are forced hidden. The more button is then updated and the frame rebuilt.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToggleListener implements ActionListener
{
  final BaseLoginHeaderPanel owner;
  
  PanelToggleListener(BaseLoginHeaderPanel panel)
  {
    this.owner = panel;
  }

  @Override
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    boolean bool = LoginFrame.isTestMode();
    LoginFrame localLoginFrame = this.owner.loginContext;
    if (bool)
    {
      if (!localLoginFrame.isShowingAllFields())
      {
        this.owner.loginContext.setShowingAllFields(true);
      }
      else
      {
        this.owner.loginContext.setShowingAllFields(false);
      }
    }
    else
    {
      // Outside test mode the fields are always collapsed, whatever the current state.
      localLoginFrame.setShowingAllFields(false);
    }

    BaseLoginHeaderPanel.invokeUpdateMoreButton(this.owner);

    // With the dialog manager enabled, packing, centring and the rebuild are skipped.
    if (bool)
    {
      if (LoginDialogManager.isEnabled()) {
        return;
      }
      this.owner.loginContext.pack();
      BaseLoginHeaderPanel.invokeCenterOnScreen(this.owner);
    }

    // Outside test mode the rebuild follows directly, without packing or centring.
    this.owner.loginContext.rebuild();
  }
}
