package obtator.jconnection.ssl;

import java.security.MessageDigest;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;

/**
 * Internal library class for utility methods dealing with SSL and certificates
 * 
 */
public class CertificateUtil {

    public static final String ORGANIZATION = "O";
    public static final String ORGANIZATIONAL_UNIT = "OU";
    public static final String COMMON_NAME = "CN";
    private static final int DNS_NAME_TYPE = 2;
    private static final int IP_ADDRESS_TYPE = 7;
    
    private CertificateUtil() {
        
    }
    
    /**
     * Returns the hex string representation of the given bytes separated by
     * the given divider
     * @param data the bytes to convert
     * @param divider the divider to use between each byte
     * @return the hex string representation of the given bytes
     */
    public static String toHexString(byte[] data, String divider) {
        StringBuilder buffer = new StringBuilder();
        if (data != null) {
            int count = 0;
            for (byte b : data) {
                // The divider goes before every byte except the first, so {0x0A, 0xFF} with ":"
                // gives "0A:FF". Null or empty data gives "".
                if (count++ >= 1) {
                    buffer.append(divider);
                }
                // Masking stops negative bytes from sign-extending, so (byte) -1 prints as "FF"
                // rather than "FFFFFFFF".
                int value = b & 0xFF; // unsigned
                buffer.append(String.format("%02X", value));
            }
        }
        return buffer.toString();
    }
    
    /**
     * Returns the message digest of the given certificate
     * @param cert the certificate to digest
     * @param algo the digest algorithm
     * @return the message digest of the given certificate
     */
    public static byte[] fingerprint(X509Certificate cert, String algo) {
        // Stays null when cert is null or digesting fails, for example on an unknown algorithm
        // name or an encoding error. Failures are only logged.
        byte[] fingerprint = null;
        if(cert != null){
            try {
                MessageDigest md;
                md = MessageDigest.getInstance(algo);
                fingerprint = md.digest(cert.getEncoded());
            } catch (Exception e) {
                AppLog.logInfo("There was a problem calculating the hash of the certificate: " + e.toString());
            }
        }
        return fingerprint;
    }

    /**
     * Returns the DN map of the given principal
     * @param dn the principal
     * @return the DN map of the given principal
     * @throws InvalidNameException the name couldn't be extracted
     */
    @SuppressWarnings("unchecked")
    public static ValueExtractor<String, String> parseDistinguishedName(Principal dn)
            throws InvalidNameException {
        DistinguishedNameMap map = null;
        Map<String, String> delegate = new HashMap<String, String>();
        // A null principal, or one with a null name, yields an empty map rather than an exception.
        String distinguishedName = dn == null ? null : dn.getName();
        if (distinguishedName != null) {
            LdapName ldapName = new LdapName(distinguishedName);
            for (Rdn rdn : ldapName.getRdns()) {
                // Keyed by attribute type, so when a type repeats (such as two OU values) the
                // later RDN in getRdns order overwrites the earlier one.
                delegate.put(rdn.getType(), rdn.getValue().toString());
            }
        }
        map = new DistinguishedNameMap(delegate);
        return map;
    }
    /**
     * Returns an extractor to retrieve details from the given certificate
     * @param cert the certificate to get details from
     * @return an extractor for the given certificate
     */
    public static ValueExtractor<SslCertificateParserUtility$CertificateDetailProperties, String> extractorFor(
            X509Certificate cert) {
        return new CertificateDetailExtractor(cert);
    }

    /**
     * Returns the list of unique names for the given certificate
     * @param cert the certificate
     * @return the list of unique names for the certificate
     */
    public static String[] getSubjectNames(Certificate cert) {
        // A set, so a name found in both the SAN and the CN appears once. The order of the
        // returned array is unspecified, and a non-X509 certificate gives an empty array.
        Set<String> names = new HashSet<String>();
        if (cert instanceof X509Certificate) {
            X509Certificate certificate = (X509Certificate) cert;
            // Each source is read on its own, so a malformed SAN extension does not stop CN names
            // from being collected, and the reverse also holds.
            try {
                names.addAll(getSubjectAltNames(certificate));
            } catch (CertificateParsingException e) {
                AppLog.logError("Certificate has an invalid SAN", e);
            }
            try {
                names.addAll(getCommonNames(certificate));
            } catch (InvalidNameException e) {
                AppLog.logError("Certificate has an invalid distinguished name", e);
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * Get a list of certificate subject alternative names.
     * 
     * Subject alternative names are identities that are protected by the CA
     * but are not necessarily part of the {@link Principal}.
     * 
     * @param cert the certificate to read the names from
     * @return new List containing the DNS and IP address subject names
     * @throws CertificateParsingException if the extension couldn't be decoded
     */
    private static List<String> getSubjectAltNames(X509Certificate cert)
            throws CertificateParsingException {
        List<String> altNames = new ArrayList<String>();
        Collection<List<?>> results = cert.getSubjectAlternativeNames();
        if (results == null) {
            return altNames;
        }
        for (List<?> entry : results) {
            // Each entry is [type, value]. Short entries and entries whose value is not a String
            // are skipped.
            if (entry.size() < 2) {
                continue;
            }
            Object typeIndex = entry.get(0);
            Object altName = entry.get(1);
            if (!(typeIndex instanceof Integer) || !(altName instanceof String)) {
                continue;
            }
            int type = (Integer)typeIndex;
            // Only the dNSName (2) and iPAddress (7) general name types are kept. Other types,
            // such as email, are ignored.
            switch (type){
                case DNS_NAME_TYPE:
                case IP_ADDRESS_TYPE:
                    altNames.add(altName.toString());
                    break;
            }
            
        }
        return altNames;
    }
    
    private static List<String> getCommonNames(X509Certificate cert)
            throws InvalidNameException {
        List<String> names = new ArrayList<String>();
        // The map holds one CN at most. A comma-separated value is split and trimmed, so "a.com,
        // b.com" becomes "a.com" and "b.com".
        String cn = (String) parseDistinguishedName(cert.getSubjectX500Principal()).extract(COMMON_NAME);
        if (cn != null) {
            for (String name : cn.split(",")) {
                names.add(name.trim());
            }
        }
        return names;
    }

    /**
     * Returns <code>true</code> if the <tt>hostname</tt> name matches the
     * given certificate
     * @param cert the certificate to check
     * @param hostname the host to match
     * @return <code>true</code> if the <tt>hostname</tt> name matches the
     * given certificate
     */
    public static boolean certificateMatchesHost(Certificate cert, String hostname) {
        if (cert == null || hostname == null) {
            return false;
        }
        // Each subject name is used as a glob pattern against the hostname, and the first match
        // accepts the certificate.
        String[]subjectNames = getSubjectNames(cert);
        for(String testHostname : subjectNames){
            if ( hostMatches(testHostname, hostname) ){
                return true;
            }
        }
        return false;
    }

    /**
     * Determines whether the given certificate is accepted for use.
     * Return false here to reject a specific certificate for use.
     * @param cert the certificate to check
     * @return true if the certificate is accepted
     */
    public static boolean isAccepted(Certificate cert) {
        return true;
    }

   /**
     * Very simple case-insensitive hostname match implementation that uses
     * wildcard matching
     * 
     * @param hostPattern  the pattern to use ("*" and "?" are wildcards)
     * @param hostname the hostname to compare with the pattern
     * 
     * @return <code>true</code> if the hostname matches, false if not
     */
    private static boolean hostMatches(String hostPattern, String hostname) {
        boolean result = false;
        // An empty pattern or an empty hostname never matches.
        if (StringUtils.isNotEmpty(hostPattern) &&
            StringUtils.isNotEmpty(hostname)) {
            Pattern simplePattern = globToPattern(hostPattern);
            Matcher m = simplePattern.matcher(hostname);
            result = m.matches();
        }
        return result;
    }
    
    /**
     * Converts a glob string to a pattern. This implementation only
     * supports '*' (match any characters except '.') and '?' (match any single
     * character except '.') rather than the full set of globbing chars.
     * 
     * @param glob the glob patter to convert
     * @return Pattern representing the glob
     */
    private static Pattern globToPattern(String glob) {
        RegexBuilder builder = new RegexBuilder();
        for(char c: glob.toCharArray()) {
            switch (c) {
                case '*':
                    builder.appendLiteral("[^.]*");
                    break;
                case '?':
                    builder.appendLiteral("[^.]");
                    break;
                default:
                    builder.appendChar(c);
                    break;
            }
        }
        // matches() requires the whole hostname to fit the pattern, and case is ignored as it is
        // for DNS names.
        return Pattern.compile(builder.toString(), Pattern.CASE_INSENSITIVE);
    }
    
    static List<String> listAltNames(X509Certificate cert) throws CertificateParsingException {
        return getSubjectAltNames(cert);
    }
}
