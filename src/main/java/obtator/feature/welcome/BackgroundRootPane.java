/*
 * Root pane for the splash screen that paints the owner's background before the normal root pane
 * painting. With flags from WelcomeContext it draws the owner's background image at the origin, or
 * fills the area with the owner's background color when there is no image. Without flags it fills
 * the whole area in the graphics' current color.
 */
package obtator.feature.welcome;

import java.awt.Graphics;

import javax.swing.JRootPane;
import javax.swing.plaf.basic.BasicRootPaneUI;

class BackgroundRootPane extends JRootPane {
    final SplashScreen owner;

    BackgroundRootPane(final SplashScreen owner) {
        this.owner = owner;
    }

    @Override
    protected void paintComponent(final Graphics g) {
        final String[] flags = WelcomeContext.getFlags();
        if (flags == null) {
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        } else {
            if (SplashScreen.getBackgroundImage(this.owner) != null) {
                g.drawImage(SplashScreen.getBackgroundImage(this.owner), 0, 0, null);
                if (flags == null) {
                    g.setColor(SplashScreen.getBackgroundColor(this.owner));
                    g.fillRect(0, 0, this.getWidth(), this.getHeight());
                }
            } else {
                g.setColor(SplashScreen.getBackgroundColor(this.owner));
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
            }
        }
        super.paintComponent(g);
    }

    @Override
    public void updateUI() {
        // Installs the basic root pane UI whatever look and feel is active.
        this.setUI(BasicRootPaneUI.createUI(this));
    }
}
