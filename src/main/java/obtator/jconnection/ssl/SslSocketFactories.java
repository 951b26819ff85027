package obtator.jconnection.ssl;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.SwingUtilities;

import obtator.feature.welcome.WelcomeContext;
import obtator.jutils.AppLog;

/**
 * Utility class for obtaining secure versions of sockets that include host security
 * 
 * <p>The SSL connection will be performed by {@link javax.net.ssl SSL} implementations and 
 * include standard SSL verification but also include host validation and initiate user
 * notification for alternative host certificates 
 * 
 * <p>The general policy for this class is:<ol>
 * <li>Always use system default certificate stores for verifying the trust chain of certificates.
 * <li>Verify that the certificate is currently valid and that the hostname in it matches
 * the expected host.
 * <li>When one of these checks fails, display a prompt to the user allowing the use of
 * the certificate.</ol>
 */
public class SslSocketFactories {
    
    /**
     * the global certificate store
     */
    private static final CertificateStore cache = new CertificateStore();

    /**
     * Returns certificate store
     * @return certificate store
     */
    public static CertificateStore getCache() {
        // One store is shared by every factory and trust manager. Its monitor also serializes all
        // server certificate checks.
        return cache;
    }

    /** Private constructor */
    private SslSocketFactories() {
        
    }

    /**
     * Creates a TLS {@link SocketFactory} that hasn't experienced
     * the handshake yet and verifies the server certificate against the
     * expected host.
     * 
     * @param expectedHost the host the certificate has to match
     * @return new SocketFactory
     * @throws IOException if the SSL context couldn't be initialized
     */
    public static SocketFactory createSocketFactory(String expectedHost) throws IOException {
        try {
            // Each factory gets its own trust manager bound to expectedHost. The hostname is
            // checked inside it during the handshake.
            TrustManager trustManagers[] = { new HostnameTrustManager(expectedHost) };
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered, and a null SecureRandom
            // selects the default source.
            context.init(null, trustManagers, null);
            SocketFactory factory = context.getSocketFactory();
            return factory;
        } catch (Exception e) {
            // Any setup failure, including an unsupported protocol name, surfaces as an
            // IOException.
            throw new IOException("Unable to initialize SSL Factory", e);
        }
    }
    
    
    /**
     * Show a security dialog to get the user's responses on accepting the given {@link Exception}.
     * 
     * @param cause the certificate problem to show
     * @return true if the user accepts the {@link Exception} (thus committing the SSL connection)
     * @throws SslAbortException if the user accepted after more than 30 seconds
     */
    private static boolean promptUser(HostCertificateException cause) throws SslAbortException {
        final AtomicBoolean userAccepted = new AtomicBoolean();
        // The splash monitor is active only while the dialog is up. It is switched off again even
        // if invokeAndWait fails, because that exception is caught.
        if (WelcomeContext.getSplashScreen() != null) {
            WelcomeContext.getSplashScreen().setMonitorActive(true);
        }
        Runnable dialogRunnable = new ModalDialogRunner(cause, userAccepted);
        // The clock starts before the dialog opens, so the measured time includes the user's
        // decision.
        long start = System.currentTimeMillis();
        // invokeAndWait throws an Error when called on the event dispatch thread, so there the
        // dialog runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            dialogRunnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(dialogRunnable);
            } catch (Exception e) {
                // A failed or interrupted invokeAndWait leaves userAccepted false, which counts as
                // a refusal.
                AppLog.logError("Exception during invokeAndWait", e);
            }
        }
        if (WelcomeContext.getSplashScreen() != null) {
            WelcomeContext.getSplashScreen().setMonitorActive(false);
        }
        boolean cert_is_accepted = userAccepted.get();
        if (cert_is_accepted) {
            long securityExceptionWindowTime = System.currentTimeMillis() - start;
            // Only an acceptance is timed. Accepting after more than 30000 ms (for example 31500
            // ms, logged as "31 second(s)") throws instead of returning true. Declining returns
            // false at any time.
            if (securityExceptionWindowTime > 30000) {
                String message = "SSL Socket was open for " + (securityExceptionWindowTime / 1000) + " second(s) during security exception window, aborting connection due to timeout";
                AppLog.logInfo(message);
                throw new SslAbortException(message);
            }
        }
        return cert_is_accepted;
    }

    /**
     * Verify that the certificates validate against the first {@link X509TrustManager}
     * of the system default {@link TrustManagerFactory} (thus using the system-configured
     * trust store).
     * Note this is the same check performed by {@link X509TrustManager#checkServerTrusted} 
     * 
     * @param certs the certificate chain of the server
     * @param authType the key exchange algorithm used
     * @throws CertificateException if the chain isn't trusted
     */
    private static void validateWithDefaultTrust(X509Certificate[] certs, String authType)
            throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            if (trustManagers == null) {
                throw new CertificateException("Missing trust manager");
            }
            // Only the first X509TrustManager is consulted. Any later ones are ignored.
            for (TrustManager tm : trustManagers) {
                if (tm instanceof X509TrustManager) {
                    ((X509TrustManager) tm).checkServerTrusted(certs, authType);
                    return;
                }
            }
        } catch (KeyStoreException e) {
            // Setup failures become CertificateExceptions, so the caller treats them like an
            // untrusted chain and offers the user the prompt.
            throw new CertificateException("SSL KeyStore invalid", e);
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException("SSL server trust problem", e);
        }
    }
    /**
     * Validate the given certificates against the system truststore.
     * 
     * @param certs the certificate chain of the server
     * @param authType the key exchange algorithm used
     * @throws CertificateException if the chain isn't trusted
     * @see #validateWithDefaultTrust(X509Certificate[], String)
     */
    static void validateCertificates(X509Certificate[] certs, String authType)
            throws CertificateException {
        
        validateWithDefaultTrust(certs, authType);
    }
    
    /**
     * This is the entry point for the trust manager. It returns true only when the user accepted
     * within the time limit.
     */
    static boolean confirmFailure(HostCertificateException cause) throws SslAbortException {
        return promptUser(cause);
    }

}
