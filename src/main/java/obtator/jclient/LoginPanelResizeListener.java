/*
 * On each resize of the watched component, sets the header panel's size and preferred size to its
 * current width and its computeHeight result, then refreshes its layout.
 */
package obtator.jclient;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class LoginPanelResizeListener
extends ComponentAdapter {
    final LoginHeaderPanel panel;

    LoginPanelResizeListener(LoginHeaderPanel headerPanel) {
        this.panel = headerPanel;
    }

    @Override
    public void componentResized(ComponentEvent componentEvent) {
        Dimension dimension = new Dimension(this.panel.getWidth(), LoginHeaderPanel.computeHeightOf((LoginHeaderPanel)this.panel));
        this.panel.setSize(dimension);
        this.panel.setPreferredSize(dimension);
        this.panel.refreshLayout();
    }
}
