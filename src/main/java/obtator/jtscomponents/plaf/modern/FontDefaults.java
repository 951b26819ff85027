package obtator.jtscomponents.plaf.modern;

import java.awt.GraphicsEnvironment;

import obtator.iserver.ServerBridgeProvider;
import obtator.ji18n.LocaleSupport;
import obtator.jutils.StringUtils;

/**
 * A class which handles default font-related values used for the modern UI.
 */
public class FontDefaults {
   private static final String PREFERRED_FAMILY  = "Verdana";
   private static final String FALLBACK_FAMILY   = "Dialog";
   private static final int LARGE_SIZE = 13;
   private static final int SMALL_SIZE = 10;

   // UI font relies on Verdana. Dialog is used in CJK locales.
   public static String getFontFamily() {
      final boolean useShortcuts =
                 AbstractOnOffCheckBox.Schema.isStandardMode();

      // CJK locales always get Dialog, before any installed fonts are scanned.
      if (LocaleSupport.isCurrentCjk()) {
         return "Dialog"; // set default font
      }
      String detectedFont = null;
      // In server mode no graphics environment is queried, so the result falls back to Dialog.
      if (!ServerBridgeProvider.getInstance().isServerMode()) {
         // font detection for standard desktop
         final GraphicsEnvironment e =
                GraphicsEnvironment.getLocalGraphicsEnvironment();
         final String[] fontNames = e.getAvailableFontFamilyNames();
         int i = 0;
         // The counter only advances inside the standard-mode branch.
         while (i < fontNames.length) {
            final String name = fontNames[i];
            if (useShortcuts) {
               if (StringUtils.isEqual(PREFERRED_FAMILY, name)) {
                  detectedFont = PREFERRED_FAMILY;
                  break;
               }
               i++;
            }
         }
      }
      String familyName = detectedFont;
      // If Verdana is not installed, Dialog is returned. Outside standard mode, detectedFont is
      // returned as it is, which may be null.
      if (useShortcuts)
         familyName = familyName != null ?
                detectedFont : FALLBACK_FAMILY;  // nothing found
      return familyName;
   }


   /**
    * Returns the default font size for the modern UI. For western locales
    * this is 10 pts. CJK locales use 13pts by default.
    *
    * @return modern UI default
    */
   public static int getFontSize() {
      final boolean useShortcuts =
            AbstractOnOffCheckBox.Schema.isAlternateMode();
      final int defaultFontSize;
      // In this mode the result is a flag of 0 or 1, not a point size.
      if (useShortcuts)
         defaultFontSize = LocaleSupport.isCurrentCjk() ? 1 : 0;
      else
         defaultFontSize = LocaleSupport.isCurrentCjk() ?
                LARGE_SIZE : SMALL_SIZE;
      return defaultFontSize;
   }
}
