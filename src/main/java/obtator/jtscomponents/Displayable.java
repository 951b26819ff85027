package obtator.jtscomponents;

import obtator.trader.common.WindowButtons;

/**
 * A window that shows title-bar buttons (help, close, pin) held by its helper.
 */
public interface Displayable {
    WindowButtons getHelper();
}
