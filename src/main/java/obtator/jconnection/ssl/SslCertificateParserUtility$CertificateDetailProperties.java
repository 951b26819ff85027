/*
 * Names the certificate properties that can be displayed, and getFrom renders each one from an
 * X509Certificate as text. Validity dates come from Date.toString, the signature and the SHA-1 and
 * MD5 fingerprints become colon-joined hex, and subject alternative names are joined with commas.
 * Any exception thrown inside getFrom is rethrown unchanged, checked ones included.
 */
package obtator.jconnection.ssl;

import java.math.BigInteger;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;

public enum SslCertificateParserUtility$CertificateDetailProperties
{
  ISSUED_ON_KEY,  EXPIRES_ON_KEY,  SAN_KEY,  SERIAL_NUMBER_KEY,  FINGER_PRINT_SHA1_KEY,  FINGER_PRINT_MD5_KEY,  SIGNATURE_KEY;
  
  public String getFrom(X509Certificate value)
  {
    try
    {
      int[] arrayOfInt = HostCertificateException.getState();
      switch (this)
      {
      case ISSUED_ON_KEY:
        return value.getNotBefore().toString();
      case EXPIRES_ON_KEY:
        return value.getNotAfter().toString();
      case SIGNATURE_KEY:
        return CertificateUtil.toHexString(value.getSignature(), ":");
      case FINGER_PRINT_SHA1_KEY:
        return CertificateUtil.toHexString(CertificateUtil.fingerprint(value, "SHA-1"), ":");
      case FINGER_PRINT_MD5_KEY:
        return CertificateUtil.toHexString(CertificateUtil.fingerprint(value, "MD5"), ":");
      case SERIAL_NUMBER_KEY:
        BigInteger serialNumber = value.getSerialNumber();
        // short serial numbers are shown in decimal, longer ones as hex bytes
        if (arrayOfInt != null && serialNumber.bitLength() < 32) {
          return Integer.toString(serialNumber.intValue());
        }
        return CertificateUtil.toHexString(serialNumber.toByteArray(), ":");
      case SAN_KEY:
        String str1;
        try
        {
          str1 = StringUtils.join(", ", CertificateUtil.listAltNames(value));
        }
        catch (CertificateParsingException localCertificateParsingException)
        {
          // A parse failure is logged and its message becomes the displayed value instead of
          // failing the lookup.
          str1 = localCertificateParsingException.getMessage();
          AppLog.logThrowableInfo(localCertificateParsingException);
        }
        return str1;
      default:
        return null;
      }
    }
    catch (Throwable localThrowable)
    {
      // sneakyThrow always throws, so this throw statement exists only to satisfy the compiler.
      throw sneakyThrow(localThrowable);
    }
  }
  
  // Rethrows checked exceptions from the certificate helpers without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
