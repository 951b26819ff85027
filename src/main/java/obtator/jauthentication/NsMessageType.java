/*
 * Names message types and maps their numeric wire codes, 519 to 535, back to constants. A lookup
 * map filled at class initialisation serves fromValue, and any code without a constant yields
 * UNKNOWN.
 */
package obtator.jauthentication;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public enum NsMessageType {
	NS_ERROR_RESPONSE(519),
	NS_AUTH_START(520),
	NS_CONNECT_REQUEST(521),
	NS_DEMO_REQUEST(522),
	NS_CONNECT_RESPONSE(523),
	NS_REDIRECT(524),
	NS_FIX_START(525),
	NS_NEWCOMMPORTTYPE(526),
	NS_BACKUP_HOST(527),
	NS_MISC_URLS_REQUEST(528),
	NS_MISC_URLS_RESPONSE(529),
	NS_TEST_REQUEST(530),
	NS_HEART_BEAT(531),
	NS_SECURE_CONNECT(532),
	NS_SECURE_CONNECTION_START(533),
	NS_SECURE_MESSAGE(534),
	NS_SECURE_ERROR(535),
	UNKNOWN(-1);
	
	private static final Map<Integer, NsMessageType> s_valueToEnum = new HashMap<>();
	
	static {
		// Runs after every constant is built, so the map holds all of them, UNKNOWN's -1 included.
		Stream.of(values()).forEach(e -> s_valueToEnum.put(e.m_value, e));
	}
	
	private final int m_value;
	
	private NsMessageType(int value) {
		m_value = value;
	}
	
	public static NsMessageType fromValue(int elementValue) {
		// A code such as 600 has no entry and returns UNKNOWN.
		return s_valueToEnum.getOrDefault(elementValue, UNKNOWN);
	}

	public int getValue() {
		return m_value;
	}
}
