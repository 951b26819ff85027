/*
 * Runnable that, when run, asks the given splash screen to update its version display.
 */
package obtator.jfix;

import obtator.feature.welcome.SplashScreen;

final class WelcomeTask implements Runnable {

    final SplashScreen welcome;

    WelcomeTask(SplashScreen welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
        welcome.updateVersion();
    }
}
