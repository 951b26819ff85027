package obtator.jclient;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class LoginPanelResizeListener
extends ComponentAdapter {
    final LoginPanel3 panel;

    LoginPanelResizeListener(LoginPanel3 loginPanel3) {
        this.panel = loginPanel3;
    }

    @Override
    public void componentResized(ComponentEvent componentEvent) {
        // Keeps the current width and resets the height from computeHeight, e.g. 550 once the
        // stats panel has a height, then relays out.
        Dimension dimension = new Dimension(this.panel.getWidth(), LoginPanel3.computeHeightOf((LoginPanel3)this.panel));
        this.panel.setSize(dimension);
        this.panel.setPreferredSize(dimension);
        this.panel.refreshLayout();
    }
}
