package obtator.jauthentication;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The logger shared by the authentication classes that have none of their own.
 */
final class AuthLog {

	/**
	 * Named after the package, so the package's log configuration controls it.
	 */
	private static final Logger LOG = LogManager.getLogger("obtator.jauthentication");

	private AuthLog() {
	}

	static Logger getLogger() {
		return LOG;
	}
}
