/*
 * Read access to the login form's options and server, plus setting the username.
 */
package obtator.jclient;

public interface LoginCredentialsView {
  boolean isPasswordSaved();

  boolean isAutoLogin();

  boolean isReadOnly();

  String getSelectedServer();

  void setUsername(String username);

}
