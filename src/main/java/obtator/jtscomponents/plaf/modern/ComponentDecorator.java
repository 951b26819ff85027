package obtator.jtscomponents.plaf.modern;

import java.awt.Window;

/**
 * Dresses a dialog in the modern look before it is shown.
 */
public interface ComponentDecorator {

    /**
     * Call this before the window is shown; ModernTheme recolours the whole component tree here.
     */
    void decorate(Window window);
}
