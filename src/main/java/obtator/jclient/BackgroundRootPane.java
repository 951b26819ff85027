/*
 * Paints the root pane background from values supplied by the owning AuthWindow. In test mode
 * (LoginFrame.isTestMode()) with a background image, the image is stretched over the whole pane,
 * and a logo with two lines of tagline text is drawn on top when the owner has a logo. In every
 * other case the pane fills itself with the owner's fill color before the normal root pane
 * painting runs.
 */
package obtator.jclient;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JRootPane;

class BackgroundRootPane extends JRootPane {
    /**
     * Supplies every painted value: background image, logo, title font and colors.
     */
    final AuthWindow owner;

    BackgroundRootPane(AuthWindow owner) {
        super();
        this.owner = owner;
    }

    @Override protected void paintComponent(Graphics g) {
        boolean isTestMode = LoginFrame.isTestMode();
        if(isTestMode) {
            if (AuthWindow.getBackgroundImage(owner) != null) {
                g.drawImage(AuthWindow.getBackgroundImageToPaint(owner), 0, 0, getWidth(), getHeight(), null);
                if(isTestMode && AuthWindow.getLogoImage(owner) != null) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    int leftPadding = 32;
                    // The logo's top edge sits a quarter of the way down, so a pane 600 pixels
                    // high puts it at y 150.
                    int yPosition = getHeight()/4;
                    g.drawImage(AuthWindow.getLogoImage(owner), leftPadding, yPosition, null);
                    Font font =  AuthWindow.getTitleFont(owner);
                    g.setFont(font);
                    g.setColor(Color.LIGHT_GRAY);
                    int lineHeight = g.getFontMetrics().getHeight();
                    // Baselines are two and three line heights below the logo's bottom edge, which
                    // leaves one empty line between the logo and the first tagline line.
                    g2d.drawString("Trade stocks, options, futures, currencies, bonds", leftPadding,yPosition + AuthWindow.getLogoImage(owner).getHeight(null) + 2*lineHeight);
                    g2d.drawString("and crypto on 135 global exchanges", leftPadding,yPosition + AuthWindow.getLogoImage(owner).getHeight(null) + 3*lineHeight);
                    // Antialiasing is set back to the default so it does not stay on for later
                    // painting with the same Graphics.
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
                }
                super.paintComponent(g);
                // Returning here keeps the fill below from covering the image.
                return;
            }
            // Without an image in test mode the pane becomes opaque and falls through to the plain
            // fill.
            setOpaque(true);
        }
        // The color is changed only when the owner reports a background color; otherwise fillRect
        // uses whatever color the Graphics already holds.
        if (AuthWindow.getBackgroundColor(owner) != null) {
            g.setColor(AuthWindow.getFillColor(owner));
        }
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paintComponent(g);
    }
}
