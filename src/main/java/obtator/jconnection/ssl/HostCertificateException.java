package obtator.jconnection.ssl;

import java.net.SocketException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import obtator.jutils.StringUtils;

/**
 * The Class HostCertificateException.
 */
public class HostCertificateException extends CertificateException {
  private static int[] state;

  /** The host. */
  private String host;
  
  /** The certificate. */
  private X509Certificate certificate;
  
  /**
   * Gets the host.
   * 
   * @return the host
   */
  public String getHost() {
    return host;
  }

  /**
   * Gets the certificate.
   * 
   * @return the certificate
   */
  public X509Certificate getCertificate() {
    return certificate;
  }
  
  /**
   * Instantiates a new host certificate exception.
   *
   * @param message the message
   * @param cause the cause
   * @param certificates the certificates
   * @param host the host
   */
  public HostCertificateException(String message, Throwable cause, X509Certificate[] certificates, String host) {
    super(message, cause);
    captureCertificate(certificates);
    this.host = host;
  }

  /**
   * Instantiates a new host certificate exception.
   *
   * @param message the message
   * @param certificates the certificates
   * @param host the host
   */
  public HostCertificateException(String message, X509Certificate[] certificates, String host) {
    super(message);
    captureCertificate(certificates);
    this.host = host;
  }
  
  /**
   * Capture certificate.
   * 
   * @param certificates the certificates
   */
  private void captureCertificate(X509Certificate[] certificates) {
    if (certificates != null) {
      // Only the first certificate of the chain is kept; a null or empty chain leaves the
      // certificate null.
      if (certificates.length >= 1)
        certificate = certificates[0];
    }
  }
  
  /**
   * Checks if the throwable is a network failure.
   * 
   * @param ex the exception
   * 
   * @return true, if is network failure
   */
  public static boolean isNetworkFailure(Exception ex) {
    // Searches the cause chain, so a socket error wrapped at any depth still counts as a network
    // failure.
    Throwable throwable = StringUtils.findCause(ex, SocketException.class);
    if (throwable != null) {
      return true;
    }
    // Checked second; either cause type alone makes the result true.
    throwable = StringUtils.findCause(ex, NetworkFailureException.class);
    if (throwable != null) {
      return true;
    }
    return false;
  }
  
  /**
   * Checks if the throwable is a rejection by policy.
   * 
   * @param ex the exception
   * 
   * @return true, if is rejected by policy
   */
  public static boolean isRejectedByPolicy(Exception ex) {
    // Rejection is recognised only by an UntrustedCertificateException found in the cause chain.
    Throwable throwable = StringUtils.findCause(ex, UntrustedCertificateException.class);
    if (throwable != null) {
      return true;
    }
    return false;
  }

  /**
   * The state array is static and shared by every instance of this class.
   */
  public static void setState(int[] state) {
    HostCertificateException.state = state;
  }

  public static int[] getState() {
    return state;
  }

  static {
    // Ensures a two element array exists after class loading unless one was already set.
    if (getState() == null) {
      setState(new int[2]);
    }
  }
}
