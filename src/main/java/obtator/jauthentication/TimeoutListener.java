/*
 * Single callback for an elapsed timeout, registered on AuthCompletion trackers through
 * addTimeoutListener or setHandler.
 */
package obtator.jauthentication;

public interface TimeoutListener {

	void onTimeout();

}
