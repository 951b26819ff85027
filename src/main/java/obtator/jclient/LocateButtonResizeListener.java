/*
 * On every resize, sets browserLocateButton's preferred width to the current width of the frame's
 * size reference component, keeping the button's present height.
 */
package obtator.jclient;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class LocateButtonResizeListener
extends ComponentAdapter {
    final LoginFrame loginFrame;

    LocateButtonResizeListener(LoginFrame loginFrame) {
        this.loginFrame = loginFrame;
    }

    @Override
    public void componentResized(ComponentEvent componentEvent) {
        this.loginFrame.browserLocateButton.setPreferredSize((Dimension)new Dimension(LoginFrame.sizeReferenceOf((LoginFrame)this.loginFrame).getWidth(), this.loginFrame.browserLocateButton.getHeight()));
    }
}
