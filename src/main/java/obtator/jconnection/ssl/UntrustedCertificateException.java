package obtator.jconnection.ssl;

import java.security.cert.CertificateException;

/**
 * The user did not accept a certificate that failed the checks.
 */
public class UntrustedCertificateException extends CertificateException {
    private static final long serialVersionUID = 1L;

    /**
     * A fixed message; unlike HostCertificateException, it carries no chain or host.
     */
    public UntrustedCertificateException() {
        super("Certificate not accepted by the user");
    }
}
