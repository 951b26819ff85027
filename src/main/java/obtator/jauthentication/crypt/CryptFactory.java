package obtator.jauthentication.crypt;

import java.util.concurrent.atomic.AtomicBoolean;

import obtator.jsetting.SettingsStore;
import obtator.jutils.StringUtils;

/**
 * Crypt context creation methods.
 */
public class CryptFactory {

    // guard one-time property initialization
    private static final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Flag handed to new settings containers.
     */
    private static boolean enabled;

    /**
     * Creates a settings container.
     * 
     * @param keyLength
     *            key length
     * @return a new CryptSettings container
     */
    public static CryptSettings createSession(final int keyLength) {
        // Each call returns a new container, and this overload never reads or writes the shared
        // flag.
        return new CipherContextInitializer(keyLength);
    }

    /**
     * Creates a settings container whose flag is read once from the settings store.
     * 
     * @param keyLength
     *            key length
     * @param interactive
     *            true to check {@link SettingsStore#n()}
     * @return a new CryptSettings container
     */
    public static CryptSettings createCheckedSession(
            final int keyLength, final boolean interactive) {
        // A null key table selects the branch that overwrites the shared flag on every call.
        final StringUtils[] keys = AuthResult.getKeys();
        if (keys != null) {
            // compareAndSet lets only the first interactive call read the store; later calls reuse
            // the stored value.
            if (interactive && initialized.compareAndSet(false, true)) {
                enabled = new SettingsStore().n();
            }
        } else {
            // With no key table the flag simply mirrors the caller's argument, so the last caller
            // wins.
            enabled = interactive;
        }
        // The flag is read after the branch, so a non-interactive call before initialization
        // passes false.
        return new CipherContextInitializer(keyLength, enabled);
    }

    /**
     * Creates a new context.
     * 
     * @param settings
     *            settings for the new context
     * @param outbound
     *            true for the outbound (signing) context
     * @return new CryptContext instance
     */
    public static CryptContext createContext(final CryptSettings settings, 
            final boolean outbound) {
        // Each call returns a new context around the given settings.
        return new CryptContextImpl(settings, outbound);
    }
}
