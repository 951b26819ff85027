package obtator.jclient;

import obtator.jconnection.ConnectionStatusDialog;
import obtator.jutils.AppLog;
import obtator.trader.common.url.MiscUrls;

class ConnectionCheckTask implements Runnable
{
  final DeferredRunner owner;
  
  ConnectionCheckTask(DeferredRunner paramDeferredRunner)
  {
    this.owner = paramDeferredRunner;
  }

  @Override
  public void run()
  {
    boolean bool = LoginFrame.isNotTestMode();
    // In test mode, when password reset is available, the panel is reset and the password-reset prompt shown instead of the task.
    if (!bool)
    {
      if (!MiscUrls.PASS_RESET.isAvailable()) {
        AppLog.invokeLater(this.owner.task);
        return;
      }
      LoginConnection.resetLoginPanelFor(this.owner.owner);
      ConnectionStatusDialog.showLoginFailed(LoginConnection.panelOf(this.owner.owner).getWindow());
      return;
    }
    AppLog.invokeLater(this.owner.task);
  }
}
