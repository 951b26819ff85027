/*
 * Receives AWT events for components that implement Hoverable, activating them on a press over
 * their button area and setting the cursor on mouse moves. With a nonzero switch value, events
 * that are not mouse events are dropped. A press can trigger activation and then stops. A move
 * chooses the cursor from whether the component is hoverable, whether it is enabled, and whether
 * the pointer is over the button.
 */
package obtator.jtscomponents.plaf;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

final class HoverCursorListener
        implements AWTEventListener {
    public final void eventDispatched(AWTEvent event) {
        int flag = Switches.primary();
        AWTEvent checkedEvent = event;
        if (flag != 0) {
            if (!(checkedEvent instanceof MouseEvent)) return;
            checkedEvent = event;
        }
        MouseEvent mouseEvent = (MouseEvent)checkedEvent;
        Component component = (Component)event.getSource();
        int value = mouseEvent.getID();
        // 501 is a mouse press, 503 a mouse move
        int eventId = 501;
        block0 : {
            if (flag != 0) {
                // A press over the button calls activate only when the component reports itself
                // hoverable, and the press then stops at the ID check below because its ID is not
                // a move.
                if (value == eventId) {
                    value = LauncherTextFieldUI.isOverButton(mouseEvent) ? 1 : 0;
                    if (flag != 0) {
                        if (value != 0) {
                            Hoverable hoverable = (Hoverable)component;
                            value = hoverable.isHoverable() ? 1 : 0;
                            if (flag != 0) {
                                if (value != 0) {
                                    hoverable.activate();
                                }
                                value = mouseEvent.getID();
                            }
                        } else {
                            value = mouseEvent.getID();
                        }
                    }
                } else {
                    value = mouseEvent.getID();
                }
                if (flag == 0) break block0;
                // From here on only mouse moves go further.
                eventId = 503;
            }
            if (value != eventId) return;
            value = component instanceof Hoverable ? 1 : 0;
        }
        // Moves over a component that is not Hoverable, or whose isHoverable returns false, leave
        // the cursor as it is.
        if (flag != 0) {
            if (value == 0) return;
            value = ((Hoverable)component).isHoverable() ? 1 : 0;
        }
        if (value == 0) return;
        Component target = component;
        value = component.isEnabled() ? 1 : 0;
        Cursor cursor = null;
        if (flag != 0) {
            // A disabled component gets the default cursor.
            if (value == 0) {
                target.setCursor(Cursor.getDefaultCursor());
                return;
            }
            value = LauncherTextFieldUI.isOverButton(mouseEvent) ? 1 : 0;
        }
        if (flag != 0) {
            if (value != 0) {
                cursor = Cursor.getDefaultCursor();
            } else {
                // Value 2 is Cursor.TEXT_CURSOR, so the text cursor shows when the pointer is not
                // over the button and the default cursor shows when it is.
                value = 2;
                cursor = Cursor.getPredefinedCursor(value);
            }
        } else {
            cursor = Cursor.getPredefinedCursor(value);
        }
        target.setCursor((Cursor)cursor);
    }
}
