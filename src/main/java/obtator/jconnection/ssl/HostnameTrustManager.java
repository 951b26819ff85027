package obtator.jconnection.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import obtator.jutils.AppLog;

/**
 * A TrustManager that validates the server certificate chain, its validity
 * period and checks the hostname is correct. Failures are shown to the user,
 * who may accept the certificate anyway.
 * Client certificates are not checked.
 * 
 * @see X509TrustManager#checkServerTrusted
 */
final class HostnameTrustManager implements X509TrustManager {

    final String hostname;
    
    HostnameTrustManager(String hostname) {
        this.hostname = hostname;
    }

    /** One check at a time: a certificate accepted in one prompt is trusted by the checks that waited. */
    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType)
            throws CertificateException {
        // The lock is the global store shared by every instance, so checks for different hosts
        // also wait on each other.
        synchronized (SslSocketFactories.getCache()) {
            check(certs, authType);
        }
    }

    private void check(X509Certificate[] certs, String authType) throws CertificateException {
        // The host is set on the shared store before any lookup or put. This stays consistent only
        // because the caller holds the store's lock.
        SslSocketFactories.getCache().setHost(hostname);
        // Only the leaf certificate is looked up, date-checked and matched against the hostname.
        // The full chain goes only to trust validation.
        X509Certificate cert = certs[0];
        HostCertificateException trustFailure = null;
        if (SslSocketFactories.getCache().isTrusted(cert)) {
            // certificate is already explicitly trusted, allow it
            AppLog.logInfo("Using previously accepted certificate");
            return;
        } else {
            try {
                SslSocketFactories.validateCertificates(certs, authType);
            } catch (CertificateException e) {
                // wrap the exception so the prompt gets the chain and the host
                CertificateValidationException cve =
                        new CertificateValidationException(e.getMessage(), certs, hostname);
                cve.initCause(e);
                trustFailure = cve;
            }
        }
        
        // The checks run in the order chain, validity, hostname. Only the first failure is kept,
        // and the later checks are skipped.
        HostCertificateException certException = trustFailure;
        if (certException == null) {
            try {
                cert.checkValidity();
            } catch (CertificateException e) {
                // wrap the exception so the prompt gets the chain and the host
                CertificateValidityException cve =
                        new CertificateValidityException(e.getMessage(), certs, hostname);
                cve.initCause(e);
                certException = cve;
            }
        }
        if (certException == null) {
            if( ! CertificateUtil.certificateMatchesHost(cert, hostname) ){
                    certException = new HostnameMismatchException(
                            "The hostname '" + hostname + "' does not match the certificate",
                            certs, hostname);
            }
        }

        if( certException == null ) {
            // Only a certificate that passes every check is stored here. One the user accepts
            // after a failure is not stored by this method.
            SslSocketFactories.getCache().putHostCertificate(cert);
            return;
        }
        
        // If the user declines, the handshake is aborted. confirmFailure can also throw
        // SslAbortException.
        if( ! SslSocketFactories.confirmFailure(certException) ){
            throw new UntrustedCertificateException();
        }
     }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType)
            throws CertificateException {
        // client certificates are not checked
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
