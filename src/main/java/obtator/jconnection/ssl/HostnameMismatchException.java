package obtator.jconnection.ssl;

import java.security.cert.X509Certificate;

/**
 * The certificate does not name the host connected to.
 */
public class HostnameMismatchException extends HostCertificateException {
    private static final long serialVersionUID = 1L;

    /**
     * Carries the chain and the host that the certificate failed to name.
     */
    public HostnameMismatchException(String message, X509Certificate[] certificates, String host) {
        super(message, certificates, host);
    }
}
