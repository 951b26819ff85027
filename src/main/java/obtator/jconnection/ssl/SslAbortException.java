package obtator.jconnection.ssl;

import java.security.cert.CertificateException;

/**
 * The user accepted a certificate too late: the handshake waited too long and the connection is
 * dropped.
 */
public class SslAbortException extends CertificateException {
    private static final long serialVersionUID = 1L;

    /**
     * As a CertificateException, it can be thrown from a trust manager's check.
     */
    public SslAbortException(String message) {
        super(message);
    }
}
