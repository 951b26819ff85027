package obtator.jconnection.ssl;

import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
 * The Class BulletBox.
 */
class BulletBox extends Box {
  /**
   * Taken once per box, so every label in the box starts from the same base font.
   */
  private final Font font = SslDialogs.getStyle().getDefaultFont();
  
  /** The bullet count. */
  private int bulletCount = 0;

  /**
   * Counts only the entries added through addBullet; plain labels, dividers and spacers are not
   * counted.
   */
  public int getBulletCount() {
    return bulletCount;
  }

  /**
   * Instantiates a new bullet box.
   */
  public BulletBox() {
    super(BoxLayout.Y_AXIS);
  }

  
  /**
   * Adds the label.
   * 
   * @param sizeAdjust the size adjust
   * @param text the text
   * 
   * @return the j label
   */
  public JLabel addLabel(int sizeAdjust, String text) {
    JLabel textLabel = new JLabel(text);
    textLabel.setAlignmentX(Box.LEFT_ALIGNMENT);
    if (sizeAdjust != 0) {
      // Adjusts the point size relative to the base font; for example a base of 12 with sizeAdjust
      // 2 gives 14.
      textLabel.setFont(font.deriveFont((float) (font.getSize() + sizeAdjust)));
    } else {
      textLabel.setFont(font);
    }
    add(textLabel);
    return textLabel;
  }

  /**
   * Adds the bullet.
   * 
   * @param text the text
   * 
   * @return the j label
   */
  public JLabel addBullet(String text) {
    bulletCount++;
    // The bullet count is raised before the label is added, so the count includes this bullet.
    return addLabel(0, "\u2022 " + text);
  }

  /**
   * Adds the divider bar.
   */
  public void addDivider() {
    add(SslDialogs.createDivider());
  }

  /**
   * Adds the spacer.
   * 
   * @param length the length
   */
  public void addSpacer(int length) {
    // A fixed height gap in pixels between rows.
    add(Box.createVerticalStrut(length));
  }
}
