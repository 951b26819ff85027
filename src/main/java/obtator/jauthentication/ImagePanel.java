/*
 * A panel that paints one image centered and reports the image size as both its preferred and
 * minimum size. The image and its size are replaced together under the panel's lock, so painting
 * never sees one without the other.
 */
package obtator.jauthentication;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import obtator.trader.common.ComponentUtils;

class ImagePanel extends JPanel {
   private BufferedImage image;
   private Dimension size;
   final CardChallengeDialog owner;

   ImagePanel(CardChallengeDialog owner, BufferedImage image) {
      this.owner = owner;
      this.setImage(image);
   }

   /**
    * A null image becomes a blank 240 by 32 RGB image. Otherwise, when the owner's scale is not 1,
    * the image is resized using owner.scale applied to its height.
    */
   synchronized void setImage(BufferedImage image) {
      String[] guard = Guard.getStrings();
      if(guard == null) {
         if(image == null) {
            image = new BufferedImage(240, 32, 1);
         } else if(this.owner.scale != 1.0F) {
            image = ComponentUtils.resize(image, this.owner.scale(image.getHeight()));
         }
      }

      this.image = image;
      this.size = new Dimension(this.image.getWidth(), this.image.getHeight());
   }

   protected void paintComponent(Graphics graphics) {
      super.paintComponent(graphics);
      synchronized(this) {
         // Centers the image; for example, a 300-wide panel and a 240-wide image give an x of 30.
         // A panel smaller than the image gives a negative offset, which clips both sides.
         int x = (this.getWidth() - this.size.width) / 2;
         int y = (this.getHeight() - this.size.height) / 2;
         graphics.drawImage(this.image, x, y, this);
      }
   }

   public synchronized Dimension getPreferredSize() {
      return this.size;
   }

   public synchronized Dimension getMinimumSize() {
      return this.size;
   }
}
