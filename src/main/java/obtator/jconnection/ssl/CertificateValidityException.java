package obtator.jconnection.ssl;

import java.security.cert.X509Certificate;

/**
 * The certificate is expired or not yet valid.
 */
public class CertificateValidityException extends HostCertificateException {
    private static final long serialVersionUID = 1L;

    /**
     * Like the other host failures, it carries the presented chain and the host.
     */
    public CertificateValidityException(String message, X509Certificate[] certificates, String host) {
        super(message, certificates, host);
    }
}
