/*
 * Registry of AuthObserver instances with add, remove and clear, a count, and a pair of
 * CryptContext objects for encrypting and decrypting. It also has one hook per connection, status
 * or login event, and each hook takes the observer concerned.
 */
package obtator.jauthentication;

import obtator.jauthentication.crypt.CryptContext;

public interface AuthObserverRegistry {

	public abstract int getCount();
	
	public abstract CryptContext getEncryptor();
	public abstract CryptContext getDecryptor();

	public abstract void addObserver(AuthObserver observer);

	public abstract void clearObservers();

	public abstract void removeObserver(AuthObserver observer);
		
	public abstract void onUpdate(AuthObserver observer);

	public abstract void onConnect(AuthObserver observer);

	public abstract void onDisconnect(AuthObserver observer);

	public abstract void onError(AuthObserver observer);

	public abstract void onClose(AuthObserver observer);

	public abstract void onReady(AuthObserver observer);

	public abstract void onTimeout(AuthObserver observer);

	public abstract void onLogin(AuthObserver observer);

	public abstract void onLogout(AuthObserver observer);

	public abstract void onStatus(AuthObserver observer);

}
