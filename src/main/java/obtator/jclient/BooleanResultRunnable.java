/*
 * Applies the login context's store-settings-on-server value to the login window at once when it
 * is known. While the value is still null, it asks MiscUrls to reload asynchronously and hands the
 * second read to BooleanResultCallback, which shares this object's context and window.
 */
package obtator.jclient;

import obtator.jclient.login.LoginContext;
import obtator.trader.common.url.MiscUrls;

/**
 * Uses the known store-settings default when present; otherwise reloads and retries in the callback.
 */
class BooleanResultRunnable implements Runnable {
    final LoginContext loginModel;
    final LoginWindow owner;

    BooleanResultRunnable(final LoginWindow owner, final LoginContext loginModel) {
        this.owner = owner;
        this.loginModel = loginModel;
    }
    @Override
    public void run() {
        Boolean result;
        synchronized (loginModel) {
            result = loginModel.getStoreSettingsOnServer();
        }
        // A known value ends the work here, so no reload is started.
        if (result != null) {
            LoginWindow.setStoreSettingsOf(
                    owner, result.booleanValue());
            return;
        }
        MiscUrls.reloadAsync(new BooleanResultCallback(this));
    }
}
