/*
 * Wraps one X509 certificate as a value extractor, so a single instance can answer lookups for
 * many detail properties, each read by passing the stored certificate to that property's getFrom.
 */
package obtator.jconnection.ssl;

import java.security.cert.X509Certificate;

/**
 * Internal class for Certificate detail extractions from properties in
 * {@link SslCertificateParserUtility$CertificateDetailProperties}.
 */
final class CertificateDetailExtractor implements ValueExtractor<SslCertificateParserUtility$CertificateDetailProperties, String> {

    final X509Certificate certificate;

    CertificateDetailExtractor(X509Certificate certificate) {
        this.certificate = certificate;
    }

    @Override
    public String extract(Object object) {
        // Any key that is not a detail property, null included, yields null instead of throwing.
        if (object instanceof SslCertificateParserUtility$CertificateDetailProperties) {
            return ((SslCertificateParserUtility$CertificateDetailProperties) object).getFrom(certificate);
        } else {
            return null;
        }
    }
}
