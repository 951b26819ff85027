package obtator.feature.welcome;

import java.awt.Image;

import obtator.trader.common.IconResources;

/**
 * The splash background images.
 */
public final class PrivateSplash {

    private PrivateSplash() {
    }

    /** The background with room for an ad, or the plain one when no ad is shown. */
    public static Image getSplashImage(boolean noAds) {
        // true selects SPLASH_BACKGROUND, false selects SPLASH_BANNER.
        return (noAds ? IconResources.SPLASH_BACKGROUND : IconResources.SPLASH_BANNER).getImage();
    }
}
