/*
 * An AWTEventListener that keeps a FloatingPanel's hover flag in step with the mouse. For entered,
 * moved and exited events it converts the mouse point into the panel's coordinates. It sets the
 * flag when the point is inside and the panel isn't yet hovered, and clears it when the point is
 * outside and the flag is set. A repaint task is then queued for the panel; other events are
 * ignored.
 */
package obtator.jtscomponents;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import obtator.jutils.StringUtils;

class MouseOutsideListener implements AWTEventListener {
    
    /**
     * Panel whose hover flag is tracked; RepaintTask repaints it through this field.
     */
    final FloatingPanel owner;


    MouseOutsideListener(FloatingPanel _owner) {
        owner = _owner;
    }


    @Override
    public void eventDispatched(AWTEvent e) {
        int[] flags = ButtonPanel.flags();
        AWTEvent event = e;
        if (flags != null) {
            if (!(event instanceof MouseEvent)) {
                return;
            }
            event = e;
        }
        MouseEvent me = (MouseEvent)event;
        Component comp = (Component)e.getSource();
        JComponent panel = owner;
        // Translates from the source's coordinates to the panel's so contains tests the panel
        // bounds. For a child at (10,5) inside the panel, an event at (2,3) becomes (12,8).
        Point p = SwingUtilities.convertPoint(comp, me.getPoint(), panel);
        
        // Only entered, moved and exited events update the hover state
        int value = e.getID();
        if (flags != null) {
            if (value != MouseEvent.MOUSE_ENTERED) {
                value = e.getID();
                if (flags != null) {
                    if (value != MouseEvent.MOUSE_MOVED) {
                        value = e.getID();
                        if (flags != null) {
                            if (value != MouseEvent.MOUSE_EXITED) {
                                return;
                            }
                            value = panel.contains(p) ? 1 : 0;
                        }
                    } else {
                        value = panel.contains(p) ? 1 : 0;
                    }
                }
            } else {
                value = panel.contains(p) ? 1 : 0;
            }
        }
        
        // Traces: inside and not hovered sets the flag; inside and already hovered breaks out
        // unchanged; outside and hovered clears the flag; outside and not hovered changes nothing.
        update: {
            if (flags != null) {
                if (value != 0) {
                    value = FloatingPanel.isHovered(owner) ? 1 : 0;
                    if (flags != null) {
                        if (value == 0) {
                            FloatingPanel.setHovered(owner, true);
                            if (flags != null) {
                                break update;
                            }
                        }
                        value = panel.contains(p) ? 1 : 0;
                    }
                } else {
                    value = panel.contains(p) ? 1 : 0;
                }
            }
            if (flags != null) {
                if (value != 0) {
                    break update;
                }
                value = FloatingPanel.isHovered(owner) ? 1 : 0;
            }
            if (flags != null && value != 0) {
                FloatingPanel.setHovered(owner, false);
            }
        }
        
        // Runs for every entered, moved or exited event, even when the hover flag didn't change.
        StringUtils.runOnEdt(new RepaintTask(this));
    }
}
