package obtator.trader.common.tag;

import obtator.jconnection.ConnectionContext;
import obtator.jconnection.ConnectionRegistry;
import obtator.ji18n.Messages;
import obtator.jutils.StringUtils;

/**
 * A message key whose translation can switch to a "__WB" variant depending on the current
 * connection context.
 */
public class LocalizedTag {

    public static final String SUFFIX = "__WB";

    private final String key;

    private static String token;
    static {
        if (getToken() == null) {
            setToken("w8dzWc");
        }
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the key suffixed by "__WB" (when such a localization exists) if there
     * is a current connection context that does not use the default keys, otherwise
     * the unsuffixed key.
     */
    public String getActiveKey() {
        // With no current connection context the plain key is used.
        ConnectionContext runtime = ConnectionRegistry.current();
        boolean result = runtime != null && !runtime.usesDefaultKeys();
        if (result) {
            return getSuffixedKey();
        }
        return getKey();
    }

    /**
     * Falls back to the plain key when no "__WB" entry exists, so callers never get a key with no
     * translation.
     */
    public String getSuffixedKey() {
        String suffixed = key + SUFFIX;
        return Messages.hasKey(suffixed) ? suffixed : key;
    }

    public LocalizedTag(String key) {
        this.key = key;
    }

    public String translate() {
        return Messages.get(getActiveKey());
    }

    /** the same translation under the names other callers use */
    public String getText() {
        return translate();
    }

    public String text() {
        return translate();
    }

    public String value() {
        return translate();
    }

    /** the translation of a key whose text is HTML markup */
    public String getHtml() {
        return translate();
    }

    /** the key a component is named after */
    public String getId() {
        return getActiveKey();
    }

    @Override
    public String toString() {
        return translate();
    }


    /**
     * Translates each tag and passes the results as format arguments to this tag's own message.
     */
    public String formatTags(LocalizedTag... tags) {
        String[] args = new String[tags.length];
        String token = getToken();
        for (int i = 0; i < args.length; i++) {
            args[i] = tags[i].translate();
            if (token == null) {
                StringUtils.consume(new int[2]);
                break;
            }
        }
        return format(args);
    }

    public String format(String... args) {
        return StringUtils.format(translate(), args);
    }

    /**
     * Shared by every instance; the static initializer sets a value only if none is set yet.
     */
    public static void setToken(String token) {
        LocalizedTag.token = token;
    }

    public static String getToken() {
        return token;
    }

}
