package obtator.jtscomponents.plaf.modern;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.UIManager;
import javax.swing.border.Border;

import obtator.jtscomponents.plaf.ThemeManager;

/**
 * A rounded border drawn according to the provided button's size.
 * Default corner size is 8.
 */
public class RoundedButtonBorder implements Border {
  private final ModernUIUtils.ButtonSize   buttonSize;

  /**
   * This color is read from UIManager once, when the class is loaded. Where the launcher look and
   * feel has not put it (a border made before it is installed, or the system look and feel it falls
   * back to), the current theme's outline is taken, as the themes put it.
   */
  private static final Color OUTLINE_COLOR =
         UIManager.getColor ("ModernButtonoutside.border") != null
               ? UIManager.getColor ("ModernButtonoutside.border")
               : ThemeManager.getCurrentBasePalette ().getOutline ();

  private static final int DEFAULT_RADIUS = 8;

  public RoundedButtonBorder (final ModernUIUtils.ButtonSize buttonSize) {
    this.buttonSize = buttonSize;
  }

  /**
   * Obtain the corner rounding size for the specified button size and the provided component.
   *
   * @param buttonSize
   *           specified button size
   * @param component
   *           the component the border is painted for
   *
   * @return pixel value of the bounding rectangle corner curve setting
   */
  public static int getCornerRadius(final ModernUIUtils.ButtonSize buttonSize,
                                    final Component component) {
    final boolean useShortcuts =
                  AbstractOnOffCheckBox.Schema.isStandardMode();
    final boolean rounded =
             buttonSize.isRoundedSide();

    // Rounded sizes use the scaled font size of the component as the corner radius. All other
    // sizes use 8.
    return useShortcuts ?
            (rounded ? ModernButtonUtils.getScaledFontSize(component, buttonSize) :
                      DEFAULT_RADIUS) :
          (rounded ? 1 : 0);
  }


   @Override
   public void paintBorder (final Component c, final Graphics graphics, final int x, final int y, final int width, final int height) {
      final Graphics2D g = (Graphics2D) graphics;
      final Color oldColor = g.getColor();
      final Object oldRenderHint =
                 g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      // Enabled and disabled buttons get the same outline color.
      g.setColor (c.isEnabled ()
            ? ModernColorAdjustment.adjustColor (OUTLINE_COLOR, ModernColorAdjustment.OPACITY_20)
            : ModernColorAdjustment.adjustColor (OUTLINE_COLOR, ModernColorAdjustment.OPACITY_20));
      final int radius = getCornerRadius(buttonSize, c);
      final Dimension radiusDim = new Dimension(radius, radius);
      // The outline is drawn 2 pixels smaller than the border area, so its right and bottom
      // strokes stay inside the bounds. It always starts at a y of 0.
      g.drawRoundRect(x, 0, (width-2), (height-2),
                radiusDim.width, radiusDim.height);
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldRenderHint);
      g.setColor (oldColor);
   }


   @Override
   public Insets getBorderInsets(final Component c) {
      // Only a 1-pixel top inset is reserved, even though the outline is drawn on all four sides.
      return new Insets (1, 0, 0, 0);
   }


   @Override
   public boolean isBorderOpaque () {
      return false;
   }
}
