/*
 * A lookup table from an SslCertificateValidity ordinal to a small code. NOT_YET_VALID gives 1,
 * EXPIRED gives 2, and every other constant keeps the array default of 0.
 */
package obtator.jauthentication;

import obtator.jconnection.ssl.SslCertificateValidity;

// maps SslCertificateValidity ordinals to switch case numbers
class SslValidityMap {
   static final int[] validityCodes = new int[SslCertificateValidity.values().length];

   static {
      // If a constant is absent from the enum at run time, the NoSuchFieldError is swallowed and
      // that entry stays 0.
      try {
         validityCodes[SslCertificateValidity.NOT_YET_VALID.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         validityCodes[SslCertificateValidity.EXPIRED.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }
   }
}
