package obtator.jclient;

/**
 * Marks the owner disconnected; in test mode an active connection is deactivated instead of
 * making the login form usable again.
 */
class AuthenticationCallback implements Runnable
{
  final AuthenticationTask owner;

  AuthenticationCallback(AuthenticationTask paramAuthenticationTask)
  {
    this.owner = paramAuthenticationTask;
  }

  @Override
  public void run()
  {
    boolean bool = LoginFrame.isNotTestMode();
    LoginConnection.setConnectedFor(this.owner.owner, false);
    if ((!bool) && (LoginConnection.getConnectionFor(this.owner.owner) != null))
    {
      if (LoginConnection.getConnectionFor(this.owner.owner).isActive()) {
        LoginConnection.getConnectionFor(this.owner.owner).setActive(false);
        return;
      }
    }

    LoginConnection.panelOf(this.owner.owner).setIdle(true);
  }
}
