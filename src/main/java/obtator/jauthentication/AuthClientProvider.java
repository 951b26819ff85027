/*
 * Client-side context for an authentication run: cipher settings and status, the encryption flag,
 * locale, authorization state, and the read-only controller that AuthenticationProtocol offers a
 * token login to first.
 */
package obtator.jauthentication;

import java.util.Locale;
import obtator.jauthentication.crypt.CipherStatus;
import obtator.jauthentication.crypt.CryptSettings;
import obtator.jclient.readonly.ReadOnlyLaunchController;

public interface AuthClientProvider {

	CryptSettings createCipher(int i, boolean b);

	ReadOnlyLaunchController getReadOnlyClient();

	CipherStatus getCipherStatus();
	
	boolean isEncrypted();
	
	Locale getLocale();
	
	boolean isAuthorized();

	void setEncrypted(boolean b);

}
