package obtator.feature.welcome;

import obtator.ji18n.Branding;
import obtator.jfix.Launcher;
import obtator.jutils.MessageBoxes;
import obtator.jutils.StringUtils;

/**
 * Shows the product name and the launcher status over the splash.
 */
class AboutTask implements Runnable {

    final SplashScreen splash;

    AboutTask(SplashScreen splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        // A null status message gives an empty second line rather than the text null.
        MessageBoxes.showInfo(splash.getWindow(), Branding.PRODUCT_NAME + "\n" + StringUtils.nullToEmpty(Launcher.getStatusMessage()));
    }
}
