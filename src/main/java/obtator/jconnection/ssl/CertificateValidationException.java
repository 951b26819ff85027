package obtator.jconnection.ssl;

import java.security.cert.X509Certificate;

/**
 * The certificate chain does not validate against the trust store.
 */
public class CertificateValidationException extends HostCertificateException {
    private static final long serialVersionUID = 1L;

    /**
     * The chain and the host go to HostCertificateException, from which the certificate details
     * are shown.
     */
    public CertificateValidationException(String message, X509Certificate[] certificates, String host) {
        super(message, certificates, host);
    }
}
