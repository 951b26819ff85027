package obtator.jauthentication.crypt;

import obtator.jconnection.ssl.SslCertificateValidity;

/**
 * The result of a secure-channel check that failed on the server certificate, with the reason.
 */
class FailedAuthResult extends AuthResult {

    private final SslCertificateValidity validity;

    FailedAuthResult(final SslCertificateValidity validity) {
        this.validity = validity;
    }

    /**
     * Returns the validity given to the constructor; the final field means it never changes
     * afterwards.
     */
    @Override
    public SslCertificateValidity getValidity() {
        return validity;
    }
}
