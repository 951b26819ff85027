/*
 * Toggles the header's expand panel and message panel. Unless test mode and the dialog manager are
 * both on, it first resets the header's preferred size and refreshes the layout.
 */
package obtator.jclient;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelResizeListener implements ActionListener
{
  final BaseLoginHeaderPanel owner;
  
  PanelResizeListener(BaseLoginHeaderPanel panel)
  {
    this.owner = panel;
  }

  @Override
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    boolean bool = LoginFrame.isTestMode();
    boolean bool1 = this.owner.expandPanel.isVisible();
    boolean bool2 = LoginDialogManager.isEnabled();
    if ((!bool) || (!bool2))
    {
      if ((bool) && (bool1))
      {
        this.owner.setPreferredSize(new Dimension(this.owner.getPreferredWidth(), this.owner.getPreferredHeight()));
      }
      else
      {
        int k = 0;
        if ((bool) && (!this.owner.loginContext.isDemoAllowed())) {
          // In test mode with demo not allowed, the width grows by a third of the expand panel's
          // width; for example, a 300 px panel adds 100.
          k = this.owner.expandPanel.getPreferredSize().width / 3;
        }
        this.owner.setPreferredSize(new Dimension(this.owner.getPreferredWidth() + k, this.owner.getPreferredHeight()));
      }
      this.owner.refreshLayout();
    }

    // Test mode flips the expand panel's visibility, while other modes set it to its current
    // value; the message panel then takes the expand panel's earlier visibility.
    this.owner.expandPanel.setVisible(bool ? !bool1 : bool1);
    if ((bool) && (this.owner.messagePanel == null)) {
      return;
    }
    this.owner.messagePanel.setVisible(bool1);
  }
}
