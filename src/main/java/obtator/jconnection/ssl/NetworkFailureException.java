package obtator.jconnection.ssl;

import java.io.IOException;

/**
 * The network failed while a certificate was being checked.
 */
public class NetworkFailureException extends IOException {
    /**
     * Extends IOException, so callers catching IOException handle it along with other network
     * errors.
     */
    private static final long serialVersionUID = 1L;
}
