/*
 * Security dialog whose accept action records the user's choice on the owning runner, logs it, and
 * adds the failed certificate to the socket factory cache's trusted entries.
 */
package obtator.jconnection.ssl;

import java.awt.Window;

import obtator.jutils.AppLog;

class ContinueLoginDialog
  extends SecurityExceptionDialog
{
  final ModalDialogRunner owner;
  
  ContinueLoginDialog(ModalDialogRunner paramModalDialogRunner, Window paramWindow, Exception paramException)
  {
    super(paramWindow, paramException);
    this.owner = paramModalDialogRunner;
  }
  
  @Override
  protected void onSecurityExceptionAccepted()
  {
    this.owner.userAccepted.set(true);
    
    AppLog.logInfo("User requested to continue login after SSL verification failure.");
    
    SslSocketFactories.getCache().addTrusted(
      this.owner.failure.getCertificate());
  }
}
