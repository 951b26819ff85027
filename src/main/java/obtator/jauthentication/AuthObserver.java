package obtator.jauthentication;

/**
 * Told of the events of an authenticated connection; a received auth frame comes with its decoded
 * payload, other events with none.
 */
public interface AuthObserver {

	/**
	 * payload is null for every event except "frame".
	 */
	void onAuthEvent(String event, byte[] payload);
}
