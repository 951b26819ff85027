package obtator.feature.welcome;

/**
 * Window behaviour of the splash.
 */
final class SplashSupport {

    private SplashSupport() {
    }

    /** An undecorated splash has no title bar, so it is moved by dragging anywhere on it. */
    static void install(SplashScreen splash) {
        // A decorated splash already moves by its title bar.
        if (splash.isUndecorated()) {
            WindowDragger.installOn(splash);
        }
    }
}
