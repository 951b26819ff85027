/*
 * Runnable that calls the login frame's afterInit when run.
 */
package obtator.jclient;

class LoginInitRunnable
implements Runnable {
    final LoginFrame owner;

    LoginInitRunnable(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void run() {
        this.owner.afterInit();
    }
}
