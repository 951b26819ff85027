package obtator.jclient;

import java.awt.Window;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import obtator.jclient.login.LoginContext;

/**
 * Operations on the login dialog that login code needs: the fields, idle and enabled state,
 * errors, closing and resetting.
 */
public interface LoginDialogAccess {
  void setIdle(boolean idle);

  void setEnabled(boolean enabled);

  JTextField getUserField();
  JPasswordField getPasswordField();

  boolean isSaveSelected();

  void runWhenReady(Runnable fn);

  void close();
  void showError(String message);

  void onLoginSuccess();
  void reset();

  LoginContext getLoginType();

  Window getWindow();

  void clearFields();
}
