/*
 * Callbacks an authentication run reports to: steps, outgoing requests, failures, warnings,
 * retries and completion.
 */
package obtator.jauthentication;

public interface AuthCallback {

	void onStep(int step);

	void onAuthRequest(int sessionId, SerializableMessage msg);

	void onFailure(int iterator, String errorMessage);

	void onWarning(int iterator);

	void onRetry(int step);

	void onComplete();

}
