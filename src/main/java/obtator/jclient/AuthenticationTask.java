package obtator.jclient;

import obtator.jauthentication.PasswordNoticeDialog;

/**
 * Shows the expired-password notice; the callback runs after it closes.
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
    PasswordNoticeDialog.showExpiredNotice(this.owner.parentWindow(), new AuthenticationCallback(this));
  }
}
