/*
 * Reports a failed login on the login panel. In test mode it shows an alert unless the message is
 * flagged as suppressed, then marks the connection disconnected and leaves the panel idle and
 * enabled. In every mode it finally moves focus to the password field.
 */
package obtator.jclient;

import javax.swing.Icon;

import obtator.ji18n.Messages;
import obtator.jconnection.MessageFlags;
import obtator.jutils.StringUtils;

class LoginErrorDisplay implements Runnable
{
  final String message;
  final Integer errorCode;
  final Icon icon;
  final LoginConnection owner;
  
  LoginErrorDisplay(LoginConnection paramLoginConnection, String paramString, Integer paramInteger, Icon paramIcon)
  {
    this.owner = paramLoginConnection;
    this.message = paramString;
    this.errorCode = paramInteger;
    this.icon = paramIcon;
  }

  @Override
  public void run()
  {
    boolean bool = LoginFrame.isTestMode();
    if (bool)
    {
      if (!MessageFlags.isSuppressMessage(this.message))
      {
        // Messages starting with <html> are formatted as HTML; plain ones get the localised
        // failure text and a dash in front of them.
        String str1 = this.message.startsWith("<html>") ? StringUtils.formatHtml(this.message) : Messages.getString("Login_failed") + " - " + this.message;
        String str2 = Messages.getString("Login_Error");

        // A null error code is passed to the dialog as 0.
        int i = this.errorCode == null ? 0 : this.errorCode.intValue();
        LoginConnection.showAlertDialogFor(this.owner, LoginConnection.panelOf(this.owner).getWindow(), str1, str2, i, this.icon);
      }
      LoginConnection.setConnectedFor(this.owner, false);
      LoginConnection.panelOf(this.owner).setIdle(true);
      LoginConnection.panelOf(this.owner).setEnabled(true);
    }
    LoginConnection.panelOf(this.owner).getPasswordField().requestFocus();
  }
}
