/*
 * Feeds an AuthConnection's events to its observers. Encryption and decryption use the
 * connection's client and server keys, and every frame payload goes to all registered observers.
 * Each lifecycle callback runs its connection action first, then tells only the observer passed
 * in. Only connect, timeout and status carry an action.
 */
package obtator.jauthentication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import obtator.jauthentication.crypt.CryptContext;

/**
 * The observers of an AuthConnection: encrypts with its client key, decrypts with its server key,
 * passes decoded frames and events to the observers, and runs the connection's connect, timeout and
 * auth-response-timeout actions on those events.
 */
class AuthCallbackAdapter implements AuthObserverRegistry {

	private final AuthConnection connection;
	private final Runnable onConnect;
	private final Runnable onTimeout;
	private final Runnable onAuthResponseTimeout;
	/**
	 * Copy-on-write, so deliver can loop over the observers while others are added or removed, and
	 * each loop sees the list as it was when it began.
	 */
	private final List<AuthObserver> observers = new CopyOnWriteArrayList<>();

	AuthCallbackAdapter(AuthConnection connection, Runnable onConnect, Runnable onTimeout, Runnable onAuthResponseTimeout) {
		this.connection = connection;
		this.onConnect = onConnect;
		this.onTimeout = onTimeout;
		this.onAuthResponseTimeout = onAuthResponseTimeout;
	}

	/**
	 * Any other registry gets nothing, because only this class keeps an observer list. Every
	 * observer receives the same payload array.
	 */
	static void deliver(AuthObserverRegistry registry, byte[] payload) {
		if (registry instanceof AuthCallbackAdapter) {
			for (AuthObserver o : ((AuthCallbackAdapter) registry).observers) {
				o.onAuthEvent("frame", payload);
			}
		}
	}

	@Override
	public int getCount() { return observers.size(); }

	@Override
	public CryptContext getEncryptor() { return AuthConnection.getClientKey(connection); }

	@Override
	public CryptContext getDecryptor() { return AuthConnection.getServerKey(connection); }

	@Override
	public void addObserver(AuthObserver observer) { observers.add(observer); }

	@Override
	public void clearObservers() { observers.clear(); }

	@Override
	public void removeObserver(AuthObserver observer) { observers.remove(observer); }

	private void report(AuthObserver observer, String event, Runnable action) {
		// The action runs before the observer is told, so the connection has already reacted. A
		// null action or null observer is simply skipped.
		if (action != null) {
			action.run();
		}
		if (observer != null) {
			observer.onAuthEvent(event, null);
		}
	}

	@Override
	public void onUpdate(AuthObserver observer) { report(observer, "update", null); }

	@Override
	public void onConnect(AuthObserver observer) { report(observer, "connect", onConnect); }

	@Override
	public void onDisconnect(AuthObserver observer) { report(observer, "disconnect", null); }

	@Override
	public void onError(AuthObserver observer) { report(observer, "error", null); }

	@Override
	public void onClose(AuthObserver observer) { report(observer, "close", null); }

	@Override
	public void onReady(AuthObserver observer) { report(observer, "ready", null); }

	@Override
	public void onTimeout(AuthObserver observer) { report(observer, "timeout", onTimeout); }

	@Override
	public void onLogin(AuthObserver observer) { report(observer, "login", null); }

	@Override
	public void onLogout(AuthObserver observer) { report(observer, "logout", null); }

	/**
	 * A status event is what fires the auth-response-timeout action.
	 */
	@Override
	public void onStatus(AuthObserver observer) { report(observer, "status", onAuthResponseTimeout); }
}
