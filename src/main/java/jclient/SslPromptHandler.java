/*
 * Answers the user's SSL prompt for one connection. Reconnecting asks the session connection to
 * reconnect, while terminating deactivates the connector, if there is one, and exits the JVM when
 * the shared launcher args are non-null.
 */
package jclient;

import obtator.jconnection.FarmControl;
import obtator.jconnection.SessionConnection;

final class SslPromptHandler implements SslPromptCallback {
    final SessionConnection connection;
    final FarmControl connector;

    /**
     * Constructor.
     * 
     * @param sconn SessionConnection connection
     * @param connected connector to deactivate on exit
     */
    SslPromptHandler(final SessionConnection sconn, final FarmControl connected) {
        connection = sconn;
        connector = connected;
    }

    @Override
    public void onUserReconnectWithSsl() {
        NeedSslDialog.getLogger().info("Need SSL: reconnect with SSL");
        connection.reconnect(); // attempt reconnection
    }

    @Override
    public void onUserTerminateLogin() {
        String[] args = LauncherProperties.getArgs();

        NeedSslDialog.getLogger().info("Need SSL: exit application");
        // With null args nothing is deactivated, and the process keeps running after the log line.
        if (args != null) {
            if (this.connector != null) {
                this.connector.setActive(false);
            }

            NeedSslDialog.getLogger().info("Application exit");
            System.exit(0);
        }
    }
}
