package obtator.jtscomponents.plaf.modern;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

import obtator.AppInfo;

/**
 * <p> This class caches the widths of fonts used for computing preferred component sizes. It uses one
 * shared label from which font metrics are obtained and a static cache of previously computed widths.
 */
public class FontMetricsCache {
   private static final String MEASURE_TEXT = "N";

   private static JLabel      measureLabel  = new JLabel ();

   /**
    * The cache is keyed by Font, so fonts that are equal share a single measured width. Entries
    * are never removed.
    */
   private static Map<Font, Integer> widthCache = new HashMap<>();

   /**
    * Retrieves the width of a 1-char string comprised of 'N' character, as measured by using the font for
    * the shared instance of JLabel.
    *
    * @param fontSize
    *           size (pts) of the font to use for measurement
    * @param widthFactor
    *           factor applied to the measured width
    *
    * @return the scaled width
    */
   public static int getScaledWidth(int fontSize, double widthFactor) {
      // A new Font is built on every call. The cache lookup still matches because Font equality
      // compares family, style and size.
      Font newFont = new Font(FontDefaults.getFontFamily (), Font.PLAIN, fontSize);

      return getScaledWidth(newFont, widthFactor);
   }

   /**
    * Retrieves the width of a 1-char string comprised of 'N' character, as measured by using the font for
    * the shared instance of JLabel.
    *
    * @param font
    *           the font to use for measurement
    * @param widthFactor
    *           factor applied to the measured width
    *
    * @return the scaled width
    */
   public static int getScaledWidth(final Font font,
                                    final double widthFactor) {
      final boolean useShortcuts =
                 AbstractOnOffCheckBox.Schema.isStandardMode();

      Font theFont = font;
      Object width = theFont;

      if (useShortcuts) {
         // A null font is replaced with a plain default-family font at the application default
         // size before it is looked up or measured.
         if (theFont == null) {
            theFont = new Font(FontDefaults.getFontFamily(), Font.PLAIN,
                                    AppInfo.getDefaultFontSize());
         }
         width = widthCache.get(theFont);
      }

      if (useShortcuts) {
         if (width == null) {
            // A width is measured only when it is missing from the cache, and it is stored so
            // later calls skip the metrics query.
            width = new Integer(measureCharWidth(theFont));
            widthCache.put(theFont, (Integer) width);
         }
      }
      // The scaled product is truncated toward zero. For example, a width of 7 times 1.5 gives 10.
      return (int) (widthFactor * ((Integer) width).intValue());
   }

   /*
    * Measures the width of a 1-char string comprised of 'N' character, using the font metrics of the
    * shared label for the specified font
    */
   protected static int measureCharWidth(final Font font) {
      FontMetrics fm = measureLabel.getFontMetrics(font);
      return fm.stringWidth(MEASURE_TEXT);
   }
}
