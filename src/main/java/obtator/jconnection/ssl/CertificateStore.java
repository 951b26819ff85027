package obtator.jconnection.ssl;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The Class CertificateStore.
 */
public class CertificateStore {
  
  /** The certificates trusted for any host. */
  private final HashSet<X509Certificate> trustedCertificates = new HashSet<X509Certificate>();
  
  /** The host certificates. */
  private final HashMap<String, X509Certificate> hostCertificates = new HashMap<String, X509Certificate>();
  
  /** The host. */
  private String host = null;
  
  /**
   * Sets the host.
   * 
   * @param host the new host
   */
  public void setHost(String host) {
    // Only one host is current at a time; the host certificate calls below read and write the
    // entry for whatever host was set last.
    this.host = host;
  }
  
  /**
   * Matches host certificate.
   * 
   * @param certificate the certificate
   * 
   * @return true, if successful
   */
  public boolean matchesHostCertificate(X509Certificate certificate) {
    // With no host set there is no entry to compare, so nothing matches.
    if (host == null)
      return false;
    X509Certificate hostCert = hostCertificates.get(host);
    if (hostCert == null)
      return false;
    // An exact certificate match is needed; any other certificate for the same host is rejected.
    return hostCert.equals(certificate);
  }
  
  /**
   * Adds the certificate as a host certificate.
   * 
   * @param certificate the certificate
   */
  public void putHostCertificate(X509Certificate certificate) {
    if (certificate == null)
      return;
    // Replaces any earlier certificate for the current host. If no host was set, the certificate
    // is stored under a null key, which the match check never reads.
    hostCertificates.put(host, certificate);
  }
  
  /**
   * Checks if is trusted certificate.
   * 
   * @param certificate the certificate
   * 
   * @return true, if is trusted certificate
   */
  public boolean isTrusted(X509Certificate certificate) {
    return trustedCertificates.contains(certificate);
  }
  
  /**
   * Adds the certificate as trusted.
   * 
   * @param certificate the certificate
   */
  public void addTrusted(X509Certificate certificate) {
    // Null is ignored so the trusted set never holds a null entry.
    if (certificate != null)
      trustedCertificates.add(certificate);
  }
}
