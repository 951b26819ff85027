package obtator.feature.welcome;

import obtator.trader.common.url.MiscUrls;

/**
 * Opens the login help page in the browser.
 */
class HelpTask implements Runnable {

    final SplashScreen splash;

    HelpTask(SplashScreen splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        // The splash window is read on each run, not when the task is built.
        MiscUrls.LOGIN_HELP.loadWithComponent(splash.getWindow());
    }
}
