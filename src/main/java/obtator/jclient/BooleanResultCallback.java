/*
 * Callback run after the miscellaneous URLs are reloaded. It applies the login context's
 * store-settings-on-server value to the login window, and treats a value that is still null as
 * false.
 */
package obtator.jclient;

class BooleanResultCallback implements Runnable {
    final BooleanResultRunnable parent;

    BooleanResultCallback(final BooleanResultRunnable parent) {
        this.parent = parent;
    }
    @Override
    public void run() {
        Boolean result;
        // Reads under the login context's monitor, the same lock BooleanResultRunnable takes for
        // its first read.
        synchronized (parent.loginModel) {
            result = parent.loginModel.getStoreSettingsOnServer();
        }
        LoginWindow.setStoreSettingsOf(
                parent.owner,
                        (result != null) && result.booleanValue());
    }
}
