/*
 * Invoked on each pending login when the user reconnects or cancels.
 */
package jclient;

public interface SslPromptCallback {
    void onUserReconnectWithSsl();

    void onUserTerminateLogin();
}
