package obtator.jtscomponents;

import java.awt.Window;

import obtator.trader.common.WindowButtons;

/**
 * Sets up the on-top handling of windows that are OnTopAware.
 */
public final class WindowInitializer {

    private WindowInitializer() {
    }

    /**
     * Adds the pin toggle to the buttons of an OnTopAware window; the window takes its on-top state
     * when it is first opened.
     */
    public static void initialize(WindowButtons buttons) {
        // The pin checkbox is added before the listener that applies the on-top state on first
        // open.
        buttons.addPinCheckBox();
        buttons.getWindow().addWindowListener(new WindowOpenedAdapter(buttons));
    }

    /** Brings the window's always-on-top state in line with its on-top flag. */
    public static void initialize(Window window) {
        if (window instanceof OnTopAware) {
            // Windows that are not OnTopAware are left unchanged.
            window.setAlwaysOnTop(((OnTopAware) window).onTop());
        }
    }

    /** Stores the flag on the window and keeps it on top while the flag is set. */
    public static void applyOnTop(Window window, boolean onTop) {
        if (window instanceof OnTopAware) {
            ((OnTopAware) window).setOnTop(onTop);
        }
        // Applies to any window, but only OnTopAware windows keep the flag, so initialize(Window)
        // can restore it for those alone.
        window.setAlwaysOnTop(onTop);
    }
}
