/*
 * Task that completes the login of its window with the login record captured at construction,
 * through LoginWindow.finishLoginOf.
 */
package obtator.jclient;

import obtator.jclient.login.LoginRecord;

class ConnectRunnable implements Runnable {
    final LoginWindow owner;
    final LoginRecord login;

    ConnectRunnable(final LoginWindow owner, final LoginRecord login) {
        this.owner = owner;
        this.login = login;
    }

    @Override
    public void run() {
        LoginWindow.finishLoginOf(owner, login);
    }
}
