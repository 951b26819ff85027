package obtator.jauthentication;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.iserver.ServerHandle;
import obtator.jclient.login.LoginRecord;
import obtator.jconnection.Connection;

/**
 * Records the steps of a login (the CCP/farm exchange, start, stop, server connect, missing
 * responses) for one connection, and the field layout those records and the secure-connect reply
 * share.
 */
public class AuthEventLogger {

	private static final Logger LOG = LogManager.getLogger(AuthEventLogger.class);

	/** Fewer bytes than an auth frame header ("#%#%" and the length) hold no frame. */
	public static final int MIN_LENGTH = AbstractAuthenticationHandler.HEADER_LENGTH;

	/** Separates the fields of a secure-connect reply. */
	public static final String FIELD_SEPARATOR = ";";

	private final Connection connection;
	private final int connectionId;
	private final LoginRecord loginInfo;

	public AuthEventLogger(Connection connection, int connectionId, LoginRecord loginInfo) {
		this.connection = connection;
		this.connectionId = connectionId;
		this.loginInfo = loginInfo;
	}

	/**
	 * @param source who the event came from ("CCP", "farm")
	 * @param important true to log at info level, false at debug level
	 */
	public static void log(String message, String source, boolean important) {
		// Both levels use the "[source] message" form, for example "[CCP] start, connection 3".
		if (important) {
			LOG.info("[{}] {}", source, message);
		} else {
			LOG.debug("[{}] {}", source, message);
		}
	}

	/** A milestone of the login, e.g. AUTHENTICATED. */
	public static void trackEvent(String event, String source, boolean important) {
		// The "event " prefix sets milestones apart from the other log lines.
		log("event " + event, source, important);
	}

	public int getConnectionId() {
		return connectionId;
	}

	/** The server did not answer in time: the attempt ends with a disconnect. */
	public void onNoResponseTimeout() {
		log("no response from server, connection " + connectionId, "CCP", true);
		// The line is logged before the disconnect task runs.
		new DisconnectTask(this).run();
	}

	/**
	 * These static accessors give package classes the fields without making them public.
	 */
	static Connection getConnection(AuthEventLogger owner) {
		return owner.connection;
	}

	static LoginRecord getLoginInfo(AuthEventLogger owner) {
		return owner.loginInfo;
	}

	static void onStart(AuthEventLogger owner) {
		log("start, connection " + owner.connectionId, "CCP", true);
	}

	static void onStop(AuthEventLogger owner) {
		log("stop, connection " + owner.connectionId, "CCP", true);
	}

	static void onServerConnect(AuthEventLogger owner, ServerHandle server) {
		// The server appears through its toString().
		log("connected to " + server + ", connection " + owner.connectionId, "CCP", true);
	}
}
