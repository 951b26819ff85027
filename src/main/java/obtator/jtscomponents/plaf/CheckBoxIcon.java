/*
 * Paints a square check box icon for an AbstractButton, sized as a box side plus a margin on each
 * side. paintIcon reads the button model and the current text palette, fills and outlines the box,
 * and calls drawCheckMark only when the button is selected. drawCheckMark keeps its stroke in
 * instance fields and receives the margin, so a subclass can change the width through
 * getStrokeWidth. Subclasses can also override the color hooks and getMargin, which paintIcon and
 * getTotalSize read instead of the field.
 */
package obtator.jtscomponents.plaf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;

import obtator.AppInfo;

public class CheckBoxIcon
  implements Icon
{
  private static final int DEFAULT_SIZE = 8;
  private static final int DEFAULT_MARGIN = 4;
  private static final float DEFAULT_STROKE_WIDTH = 1.5F;
  private final int size;
  private final int margin;
  /**
   * Width of the cached stroke; it starts at the default width so the first check mark reuses the
   * stroke built in the constructor.
   */
  private float strokeWidth;
  private BasicStroke stroke;


  public CheckBoxIcon()
  {
    this(AppInfo.scale(DEFAULT_SIZE), AppInfo.scale(DEFAULT_MARGIN));
  }

  /**
   * Sizes below 2 are raised to 2 and margins below 1 to 1, so zero or negative arguments still
   * give a visible box; for example (0, 0) yields a 4 by 4 icon.
   */
  protected CheckBoxIcon(int paramInt1, int paramInt2)
  {
    this.strokeWidth = DEFAULT_STROKE_WIDTH;
    this.stroke = new BasicStroke(DEFAULT_STROKE_WIDTH);
    this.size = Math.max(paramInt1, 2);
    this.margin = Math.max(paramInt2, 1);
  }

  protected int getTotalSize()
  {
    // For a size of 8 and a margin of 4 this is 8 + 2 * 4 = 16.
    return this.size + 2 * getMargin();
  }

  protected int getMargin()
  {
    return this.margin;
  }


  @Override
  public int getIconHeight()
  {
    return getTotalSize();
  }

  @Override
  public int getIconWidth()
  {
    // The icon is square, so the width mirrors the height.
    return getIconHeight();
  }

  @Override
  public void paintIcon(Component paramComponent, Graphics paramGraphics, int paramInt1, int paramInt2)
  {
    // The Graphics must be a Graphics2D and the component an AbstractButton; anything else fails
    // these casts with ClassCastException.
    Graphics2D localGraphics2D = (Graphics2D)paramGraphics;
    localGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    int i = Switches.getState();

    ButtonModel localButtonModel = ((AbstractButton)paramComponent).getModel();
    Palette pallet = ThemeManager.getCurrentTextPalette();
    boolean bool1 = localButtonModel.isEnabled();
    boolean bool2 = localButtonModel.isPressed();
    Color localColor1 = getPaintColor(localButtonModel, pallet, bool1);
    // A pressed button gets a light gray fill from getPaintColor and a dark gray outline.
    // Otherwise the fill follows the enabled state and the outline is the palette outline.
    Color localColor2 = bool2 ? Color.DARK_GRAY : pallet.getOutline();

    int j = getMargin();
    // Inner box side: the total minus both margins, which equals size unless getMargin is
    // overridden.
    int k = getTotalSize() - 2 * j;

    // Shifting the origin by the margin lets the box be drawn at (0,0); the same offset is taken
    // off again at the end.
    paramGraphics.translate(paramInt1 + j, paramInt2 + j);

    Color localColor3 = paramGraphics.getColor();
    Stroke localStroke = localGraphics2D.getStroke();

    paramGraphics.setColor(localColor1);
    paramGraphics.fillRect(0, 0, k, k);
    paramGraphics.setColor(localColor2);
    // drawRect covers width + 1 pixels, so k - 1 keeps the outline inside the k by k fill.
    paramGraphics.drawRect(0, 0, k - 1, k - 1);

    if (i == 0)
    {
      if (localButtonModel.isSelected())
      {
        // drawCheckMark sets its own stroke and color without saving them; the restore steps below
        // undo those changes as well.
        drawCheckMark(paramGraphics, k, j, pallet, bool1, bool2);
      }
      // restore the graphics state changed above
      localGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
      localGraphics2D.setStroke(localStroke);
      paramGraphics.setColor(localColor3);
      paramGraphics.translate(-paramInt1 - j, -paramInt2 - j);
    }
  }


  protected Color getFillColor(Palette pallet, boolean paramBoolean)
  {
    return paramBoolean ? pallet.getEditBackground() : pallet.getEditDisabledBackground();
  }

  protected Color getBorderColor(Palette pallet, boolean paramBoolean)
  {
    return paramBoolean ? pallet.getEditForeground() : pallet.getEditDisabledForeground();
  }


  protected Color getPaintColor(ButtonModel paramButtonModel, Palette pallet, boolean paramBoolean)
  {
    return paramButtonModel.isPressed() ? Color.LIGHT_GRAY : getFillColor(pallet, paramBoolean);
  }


  protected void drawCheckMark(Graphics paramGraphics, int paramInt1, int paramInt2, Palette pallet, boolean paramBoolean1, boolean paramBoolean2)
  {
    Color localColor = getBorderColor(pallet, paramBoolean1);
    int i = Switches.getState();
    Graphics2D localGraphics2D = (Graphics2D)paramGraphics;

    // The width is asked for with the margin as argument; this class returns 1.5 for any margin.
    float f = getStrokeWidth(paramInt2);

    if (i == 0)
    {
      // the stroke is cached and only rebuilt when its width changes
      if (this.strokeWidth != f) {
        this.strokeWidth = f;
        this.stroke = new BasicStroke(f);
      }

      localGraphics2D.setStroke(this.stroke);
      paramGraphics.setColor(localColor);

      // The line ends use integer division. For k = 8 they run from (1,6) to (2,8) to (6,2), and
      // the (1,-3) shift moves them to (2,3), (3,5) and (7,-1) in box coordinates.
      paramGraphics.translate(1, -3);

      paramGraphics.drawLine(1, 2 * paramInt1 / 3 + 1, paramInt1 / 3, paramInt1);
      paramGraphics.drawLine(paramInt1 / 3, paramInt1, paramInt1 - 2, 2);
      // Undoing the shift leaves the origin where paintIcon expects it for its own final
      // translate.
      paramGraphics.translate(-1, 3);
    }
  }

  protected float getStrokeWidth(int paramInt)
  {
    return DEFAULT_STROKE_WIDTH;
  }
}
