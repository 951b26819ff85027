package obtator.trader.common;

/**
 * Start-up of the shared UI services.
 */
public final class CommonSetup {

    /**
     * Static entry point only; never instantiated.
     */
    private CommonSetup() {
    }

    /** starts the JavaFX platform that the web views need; a missing platform is only logged */
    public static void init() {
        FontSizer.startJavaFx();
    }
}
