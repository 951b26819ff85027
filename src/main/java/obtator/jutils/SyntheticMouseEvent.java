package obtator.jutils;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A mouse click the program posts itself (ClickTracker), told apart from clicks of the toolkit.
 */
public class SyntheticMouseEvent extends MouseEvent {

    /**
     * All arguments go unchanged to MouseEvent; only this subtype marks the click as posted by the
     * program.
     */
    public SyntheticMouseEvent(Component source, int id, long when, int modifiers, int x, int y, int xAbs, int yAbs,
            int clickCount, boolean popupTrigger, int button) {
        super(source, id, when, modifiers, x, y, xAbs, yAbs, clickCount, popupTrigger, button);
    }
}
