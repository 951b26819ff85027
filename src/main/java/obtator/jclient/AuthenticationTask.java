package obtator.jclient;

import obtator.jauthentication.PasswordNoticeDialog;

/**
 * Shows the lockout notice; the callback runs after it closes.
 */
class AuthenticationTask implements Runnable
{
  final LoginConnection owner;
  
  AuthenticationTask(LoginConnection paramLoginConnection)
  {
    this.owner = paramLoginConnection;
  }
  
  @Override
  public void run()
  {
    PasswordNoticeDialog.showLockoutNotice(this.owner.parentWindow(), new AuthenticationCallback(this));
  }
}
