/*
 * Text lookups go through lookup(), which gets the bundle for a locale from a cache shared by all
 * callers under the class lock and then replaces the branding placeholders. getMessage falls back
 * to the key itself, and get adds argument formatting; the other public methods only delegate to
 * has or get. reload() empties the cache, so the next lookup builds a new loader and cache.
 */
package obtator.ji18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import obtator.feature.configure.language.LocaleManager;
import obtator.iserver.ServerBridgeProvider;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;

/**
 * Translated text of the bundle "ji18n.Language" in the current locale (LocaleSupport.currentLocale),
 * with the Branding placeholders replaced. A missing key gives the key itself.
 */
public final class Messages {

    private static ClassLoader loader;
    private static BundleCache cache;

    private Messages() {
    }

    private static synchronized ResourceBundle bundle(Locale locale) {
        // The loader and cache are built together on first use, and again after reload() sets the
        // cache to null.
        if (cache == null) {
            // the translations of locales.jar come first through the loader LocaleManager makes
            loader = FilteringClassLoader.ofNamesAndLoader(new String[0],
                    LocaleManager.createLocaleClassLoader(Messages.class.getClassLoader()));
            cache = ServerBridgeProvider.getInstance().createResourceBundle(loader, new LanguageControl());
        }
        ResourceBundle bundle = cache.getBundle(locale);
        // A cache miss loads the bundle and stores it; a missing bundle is logged and null is
        // returned, and since nothing is cached the load is tried again on the next call.
        if (bundle == null) {
            try {
                bundle = ResourceBundle.getBundle("ji18n.Language", locale, loader, new LanguageControl());
                cache.putBundle(locale, bundle);
            } catch (MissingResourceException e) {
                AppLog.error("Language bundle not found for " + locale, e);
            }
        }
        return bundle;
    }

    private static String lookup(String key, Locale locale) {
        // A null key skips loading, because ResourceBundle.containsKey throws NullPointerException
        // on null.
        ResourceBundle bundle = key == null ? null : bundle(locale);
        if (bundle == null || !bundle.containsKey(key)) {
            return null;
        }
        return Branding.BRANDING.replaceBranding(bundle.getString(key));
    }

    public static boolean has(String key) {
        return lookup(key, LocaleSupport.currentLocale()) != null;
    }

    public static boolean hasKey(String key) {
        return has(key);
    }

    public static boolean hasMessage(String key) {
        return has(key);
    }

    public static String getMessage(String key, Locale locale) {
        // A null locale means the current one; an unknown key returns itself, so getMessage("a.b",
        // null) gives "a.b".
        String text = lookup(key, locale == null ? LocaleSupport.currentLocale() : locale);
        return text != null ? text : key;
    }

    /** Text for the key; with arguments, each %s takes the next one (StringUtils.format). */
    public static String get(String key, Object... args) {
        String text = getMessage(key, LocaleSupport.currentLocale());
        if (args == null || args.length == 0) {
            return text;
        }
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // Null arguments stay null in the array; any other argument is passed as its
            // toString().
            values[i] = args[i] == null ? null : args[i].toString();
        }
        return StringUtils.format(text, values);
    }

    public static String getString(String key) {
        return get(key);
    }

    public static String translate(String key) {
        return get(key);
    }

    public static String localize(String key) {
        return get(key);
    }

    public static String getMessage(String key, Object... args) {
        return get(key, args);
    }

    public static String format(String key, Object... args) {
        return get(key, args);
    }

    /** Drops the loaded bundles so the next lookup reads them again in the current locale. */
    public static synchronized void reload() {
        // clearCache empties ResourceBundle's own cache for the old loader; the cleared field then
        // makes bundle() build a new loader.
        if (loader != null) {
            ResourceBundle.clearCache(loader);
        }
        cache = null;
    }
}
