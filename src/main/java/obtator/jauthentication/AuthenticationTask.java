/*
 * Runnable handed to closeWindowsThen that runs the owning AuthTask's code prompt.
 */
package obtator.jauthentication;

class AuthenticationTask implements Runnable {
	final AuthTask owner;

	AuthenticationTask(AuthTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		AuthTask.invokeAuthentication(this.owner);
	}
}
