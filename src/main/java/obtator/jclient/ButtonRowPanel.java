package obtator.jclient;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The Log in / Cancel row; its background follows the trading mode of the window.
 */
class ButtonRowPanel extends JPanel {
    final LoginFrame owner;

    ButtonRowPanel(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Applied before each paint, so a change of trading mode shows on the next repaint.
        owner.applyPanelBackground(this);
        super.paintComponent(g);
    }
}
