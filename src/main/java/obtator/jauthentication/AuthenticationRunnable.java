/*
 * Holds the arguments of one authentication start so it can be run later, for example on another
 * thread.
 */
package obtator.jauthentication;

import java.math.BigInteger;

class AuthRunnable implements Runnable {

	final AuthenticationHandler authHandler;
	final int attempt;
	final int step;
	final AuthConfig request;
	final BigInteger token;
	final AuthCompletion listener;
	
	AuthRunnable(AuthenticationHandler authHandler, int attempt1, int step, AuthConfig request, BigInteger token, AuthCompletion listener) {
		this.authHandler = authHandler;
		this.attempt = attempt1;
		this.step = step;
		this.request = request;
		this.token = token;
		this.listener = listener;
	}

	@Override
	public void run() {
		// The fields are final, so every run repeats the same call with the same attempt, step,
		// request, token and listener.
		AuthenticationHandler.invokeStartAuthentication(authHandler, attempt, step, request, token, listener);
	}

}
