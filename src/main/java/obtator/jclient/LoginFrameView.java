package obtator.jclient;

import obtator.trader.common.WindowButtons;

/**
 * What the login window offers to the code that places and restores it.
 */
public interface LoginFrameView {
    /**
     * Helper for the window buttons, used by the code that places and restores the window.
     */
    WindowButtons getWindowHelper();

    boolean isStartOption();
}
