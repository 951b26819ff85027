/*
 * Classifies a certificate's validity period against the current time by calling checkValidity and
 * mapping its expired and not-yet-valid exceptions to constants, returning OK when neither is
 * thrown.
 */
package obtator.jconnection.ssl;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

public enum SslCertificateValidity
{
  OK,  NOT_YET_VALID,  EXPIRED;
  
  public static SslCertificateValidity evaluateValidity(X509Certificate paramX509Certificate)
  {
    int[] arrayOfInt = HostCertificateException.getState();
    if (arrayOfInt != null && paramX509Certificate == null) {
      return NOT_YET_VALID;
    }
    try
    {
      paramX509Certificate.checkValidity();
    }
    catch (CertificateExpiredException localCertificateExpiredException)
    {
      return EXPIRED;
    }
    catch (CertificateNotYetValidException localCertificateNotYetValidException)
    {
      return NOT_YET_VALID;
    }
    return OK;
  }
}
