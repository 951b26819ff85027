/*
 * Label that paints the ad image stretched to its own bounds. Its preferred size comes from the
 * owning container's scaled size.
 */
package obtator.feature.welcome.ads;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The ad image, drawn at the container's scaled size.
 */
class AdImageLabel extends JLabel {

    private final AdImageContainer owner;
    private final Image image;

    AdImageLabel(AdImageContainer owner, ImageIcon icon, Image image) {
        super(icon);
        this.owner = owner;
        this.image = image;
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setPreferredSize(owner.getScaledSize());
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
        // The superclass painting is skipped, so the icon is never drawn at its natural size and
        // only the border is painted over the scaled image.
        paintBorder(g);
    }
}
