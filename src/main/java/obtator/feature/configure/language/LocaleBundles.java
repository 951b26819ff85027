package obtator.feature.configure.language;

import feature.configure.language.SupportedLocale;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import obtator.ji18n.LocaleSupport;

/**
 * Resource bundles for locale selections.
 */
public class LocaleBundles {

    /** Map from locale to locale bundle. */
    private static Map<String, ResourceBundle> bundles = new HashMap<>();

    /** Add new bundles for the given Locale. */
    static void putBundle(Locale locale, ResourceBundle bundle) {
        // Keyed by language code rather than Locale so lookups with equivalent locales match.
        bundles.put(LocaleSupport.languageCode(locale), bundle);
    }

    /** Return translated text for this locale, or the key. */
    public static String translate(Locale locale, String key) {
        return translate(locale, key, key);
    }

    /** In the current locale, return translated text, or the key. */
    public static String translate(String key) {
        return translate(key, key);
    }

    /**
     * In the current locale, return translated text, or the defaultValue if missing.
     * @param key The key for the lookup
     * @param defaultValue The string returned when no translation is found
     * @return Translated string if found. Otherwise defaultValue
     */
    public static String translate(String key, String defaultValue) {
        return translate(LocaleSupport.currentLocale(), key, defaultValue);
    }

    /**
     * Return translated text for this locale, or the defaultValue if missing.
     * Falls back to the bundle of the default locale.
     * @param key The key for the lookup
     * @param defaultValue The string returned when no translation is found
     * @return Translated string if found. Otherwise defaultValue
     */
    public static String translate(Locale locale, String key, String defaultValue) {
        try {
            ResourceBundle bundle = bundles.get(LocaleSupport.languageCode(locale));
            if (bundle == null) {
                // A locale with no loaded bundle uses the default locale's bundle; only a missing
                // key or no bundles at all returns defaultValue.
                bundle = bundles.get(LocaleSupport.languageCode(LocaleSupport.DEFAULT_LOCALE));
            }
            if (bundle == null) {
                return defaultValue;
            }
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return defaultValue;
        }
    }

    /**
     * Translate the language and country key of the locale, or the
     * language key alone if the former has no translation.
     */
    public static String resolveLocaleKey(Locale locale) {
        String theKey = locale.getLanguage() + "_" + locale.getCountry();
        // Getting the key back unchanged is taken to mean no translation exists, so the
        // language-only key is tried. Example: "pt_BR" untranslated falls back to "pt".
        if (theKey.equals(translate(theKey, theKey))) {
            theKey = locale.getLanguage();
        }
        return translate(theKey, theKey);
    }

    /**
     * Translate the locale's name, or return its code if there is
     * no translated name.
     */
    public static String translateLocaleName(SupportedLocale locale) {
        String code = locale.getName();
        // The locale code is both the lookup key and the fallback, and the name is read in that
        // locale's own bundle.
        return translate(LocaleSupport.localeFor(code), code);
    }

}
