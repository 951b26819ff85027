/*
 * Pairs a color with a ModernColorAdjustment so the pair can act as a hash-map key. Equality
 * checks the color, then the adjustment's color variant, then its type index, and the hash
 * combines those same three values. How far equals goes depends on the shared standard-mode flag
 * of AbstractOnOffCheckBox.Schema.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Color;

import obtator.jutils.AppLog;

/*
 * Package-private key made of a color and the adjustment applied to it.
 */
class ColorAdjustmentKey {
   private final Color           color;
   private final ModernColorAdjustment adjustment;

   ColorAdjustmentKey (final Color origColor, final ModernColorAdjustment theAdjustment) {
      color = origColor;
      adjustment = theAdjustment;
   }

   @Override
   public boolean equals(final Object obj) {
      final boolean useShortcuts =
                 AbstractOnOffCheckBox.Schema.isStandardMode();
      if (useShortcuts) {
         if (obj == this)
            return true;
      }
      if (useShortcuts)
         if (!(obj instanceof ColorAdjustmentKey))
            return false;
      final ColorAdjustmentKey other = (ColorAdjustmentKey) obj;
      boolean equal = color.equals(other.color);

      // In standard mode each step returns false as soon as one part differs. Otherwise the later
      // checks are skipped, so the result is the color comparison alone.
      if (useShortcuts)
         if (!equal)
            return equal;
         else
            equal = adjustment.colorVariant() ==
                           (other.adjustment.colorVariant());

      if (useShortcuts)
         if (!equal)
            return equal;
         else
            equal = adjustment.type().index() ==
                                      other.adjustment.type().index();
      return equal;
   }

   @Override
   public int hashCode() {
      // The three values are boxed so that AppLog.hashArray can combine them in one call.
      return AppLog.hashArray(new Number[] {Integer.valueOf(color.hashCode()),
                                            Float.valueOf(adjustment.colorVariant()),
        Integer.valueOf(adjustment.type().index())});
   }
}
