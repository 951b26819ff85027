/*
 * Finishes a successful login on the panel. In test mode, when the panel is to be shown and an
 * active connection isn't read-only, the connection is deactivated and only the panel is
 * re-enabled. Otherwise the window is shown if requested, the welcome context is refreshed and the
 * panel is made idle.
 */
package obtator.jclient;

import obtator.feature.welcome.WelcomeContext;

class LoginSuccessTask implements Runnable
{
  final boolean showPanel;
  final LoginConnection owner;
  
  LoginSuccessTask(LoginConnection paramLoginConnection, boolean paramBoolean)
  {
    this.owner = paramLoginConnection;
    this.showPanel = paramBoolean;
  }

  @Override
  public void run()
  {
    boolean bool = LoginFrame.isTestMode();
    if (bool)
    {
      if (this.showPanel)
      {
        if (LoginConnection.getConnectionFor(this.owner) != null)
        {
          if (LoginConnection.getConnectionFor(this.owner).isActive())
          {
            if (!LoginConnection.isReadonlyActiveFor(this.owner))
            {
              LoginConnection.getConnectionFor(this.owner).setActive(false);
              LoginConnection.panelOf(this.owner).setEnabled(true);
              return;
            }
          }
        }
        LoginConnection.panelOf(this.owner).getWindow().setVisible(true);
      }
      WelcomeContext.update();
      LoginConnection.panelOf(this.owner).setIdle(true);
    }
    // Reached in every mode except the early return above.
    LoginConnection.panelOf(this.owner).setEnabled(true);
  }
}
