/*
 * Named font-size steps relative to a base font: each constant holds a scale factor, a multiple of
 * 1/14 (SMALL is 12/14), and a label string. getScaledFont multiplies the point size by the
 * factor, truncates it to an int and passes it to FontSizer.resize.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Font;

import obtator.trader.common.FontSizer;

public enum ModernFontSizeSelection {

  BASE_MINUS_ONE(0.9285714285714286, "Base_Minus_One"),
  SMALL(0.8571428571428572, "Small"),
  SMALLER(0.7857142857142857, "Smaller"),
  EXTRA_SMALL(0.7142857142857143, "Extra_Small"),
  BASE_FONT(1.0, "Base_Font"),
  BASE_PLUS_ONE(1.0714285714285714, "Base_Plus_One"),
  LARGE(1.1428571428571428, "Large"),
  LARGER(1.2857142857142856, "Larger"),
  EXTRA_LARGE(1.5714285714285714, "Extra_Large");

  private double m_scaleFactor;
  private String m_fontName;

  public double scaleFactor() {
    return m_scaleFactor;
  }

  public String fontName() {
    return m_fontName;
  }

  private ModernFontSizeSelection(double scaleFactor, String fontName) {
    this.m_scaleFactor = scaleFactor;
    this.m_fontName = fontName;
  }

  public static Font getScaledFont(Font font, ModernFontSizeSelection scalableFont) {
    // BASE_FONT returns the same Font object without resizing; other steps truncate, so a 12-point
    // font at SMALL gives 12 × 0.857 = 10.28, resized to 10.
    return scalableFont == BASE_FONT ? font :
           FontSizer.resize(font, (int) (font.getSize() * scalableFont.scaleFactor()));
  }

  public static Font getBaseMinusOne(Font font) {
    return getScaledFont(font, BASE_MINUS_ONE);
  }
}
