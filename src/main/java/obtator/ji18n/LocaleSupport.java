/*
 * Maps locale names, from callers or from the locale_to_use system property, onto a fixed table of
 * Locale objects, and answers script questions such as CJK, right-to-left and font choice. Aliases
 * are stored lower-cased in a static map that is filled once when the class loads, and name
 * lookups go through lookupLocale, so matching ignores case. The current locale is read from the
 * system property on every call and falls back to en_US.
 */
package obtator.ji18n;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;

public class LocaleSupport {
    
	protected static final String LANG_ZH = "zh";
	public static final String LANG_JA = "ja";
	public static final String LANG_JP = "jp";

	public static final Locale DEFAULT_LOCALE = Locale.US;

	public static final Locale ARABIC_LOCALE = Locale.forLanguageTag("ar");
	public static final Locale HEBREW_LOCALE = Locale.forLanguageTag("iw");

	public static final String LOCALE_PROPERTY = "locale_to_use";

	public static final String LOG_PREFIX = "LOCALE: ";

	/**
	 * Keys are lower case, and several aliases can share one Locale, as "de" and "Germany" do.
	 */
	public static final Map<String, Locale> LOCALE_ALIASES = new HashMap<>();

	private static String lastLocaleProperty = null;

	static {
		registerLocales();
    }


    public static boolean isDefaultLocale()
    {
        return currentLocale().equals(DEFAULT_LOCALE);
    }

	/** is current locale CJK (zh or ja) */
	public static boolean isCurrentCjk() {
		return isCjkLocale(LocaleSupport.currentLocale());
	}

	public static Locale getDefaultLocale() {
		return DEFAULT_LOCALE;
	}

	/** Whether the name is a locale the program knows. */
	public static boolean isSupported(String localeName) {
		return lookupLocale(localeName, null) != null;
	}

	/** CJK text stays at full size; other scripts may use a smaller font. */
	public static boolean useFullSizeFont() {
		return isCurrentCjk();
	}

	public static boolean isRtlLocale(Locale locale) {
        // Whole Locale objects are compared, so only the bare language tags match; an Arabic
        // locale with a country, such as ar-EG, gives false.
        return ARABIC_LOCALE.equals(locale) || HEBREW_LOCALE.equals(locale);
    }

	public static String fontFor(Locale locale) {
		return isCjkLocale(locale) ? "Dialog" : "Verdana";
	}

	public static boolean isCjkLocale(Locale _locale) {
		// Only the language is compared, so Locale.JAPAN and both Chinese locales count, whatever
		// their country.
		return _locale != null && (StringUtils.areEqual(LANG_ZH, _locale.getLanguage()) || StringUtils.areEqual(LANG_JA, _locale.getLanguage()));
	}

	public static boolean isDefaultLocaleName(String localeName) {
        // No alias maps to en_US, so this is true only when the name is null or not in the table:
        // "fr" gives false, "xx" gives true.
        return DEFAULT_LOCALE.equals(lookupLocale(localeName, DEFAULT_LOCALE));
    }
    
	public static Locale currentLocale() {
		return resolveCurrentLocale(true);
	}

	public static Locale resolveCurrentLocale(boolean logOnChange) {
		String property = System.getProperty(LOCALE_PROPERTY);
		Locale res = lookupLocale(property, DEFAULT_LOCALE);
		// Logging happens only when the property text differs from the last one seen; while the
		// property is unset, lastLocaleProperty stays null, so each call logs again.
		if (lastLocaleProperty == null || !lastLocaleProperty.equals(property)) {
			lastLocaleProperty = property;
			if (logOnChange) {
				AppLog.logInfo(LOG_PREFIX + "Property " + LOCALE_PROPERTY + '=' + property);
				AppLog.logInfo(LOG_PREFIX + "JTS Locale=" + res.toString() + "  country=" + res.getDisplayCountry() + "  variant=" + res.getVariant());
			}
		}
		return res;
	}

	public static Locale localeFor(String localeName) {
        Locale result = lookupLocale(localeName, null);
        if (result == null) {
            // A name missing from the table still yields a Locale: "sv" becomes a locale with
            // language "sv" and no country.
            result = new Locale(localeName);
        }
        return result;
    }

	public static Locale lookupLocale(String localeName, Locale defaultLocale) {
        // Lower-casing here matches registerAlias, so "ZH_TW" finds Traditional Chinese.
        Locale locale = localeName != null ? LOCALE_ALIASES.get(localeName.toLowerCase()) : null;
        return locale != null ? locale : defaultLocale;
    }

    public static Locale[] supportedLocales() {
        // The set removes duplicates, so the Germany locale shared by two aliases appears once,
        // and the JVM default locale is always added.
        Set<Locale> result = new HashSet<>(LOCALE_ALIASES.values());
        result.add(Locale.getDefault());
        return result.toArray(new Locale[0]);
    }
    
	public static String languageCode(Locale locale) {
		if (locale == null) {
			return null;
		}

		// Chinese keeps its country and gives "zh_CN" or "zh_TW"; any other locale gives only its
		// language, so Locale.JAPAN yields "ja".
		if (locale.getLanguage().equals(LANG_ZH)) {
			return locale.getLanguage() + '_' + locale.getCountry();
		} else {
			return locale.getLanguage();
		}
	}
    
    private static void registerLocales() {
        registerAlias("Germany", Locale.GERMANY);
        registerAlias("de", Locale.GERMANY);

        registerAlias("zh_CN", Locale.SIMPLIFIED_CHINESE);
        registerAlias("zh_TW", Locale.TRADITIONAL_CHINESE);
        
        registerAlias("et", new Locale("et","EE"));
        registerAlias("lt", new Locale("lt","LT"));

        registerAlias("fr", Locale.FRENCH);

        registerAlias("pl", new Locale("pl", "PL"));
        registerAlias("ru", new Locale("ru", "RU"));

        registerAlias("hu", new Locale("hu", "HU"));
        registerAlias("es", new Locale("es", "ES"));

        registerAlias("jp", Locale.JAPAN);
        registerAlias("ja", Locale.JAPAN);
        
        registerAlias("it", Locale.ITALY);

        registerAlias("sl", new Locale("sl", "SL"));
        registerAlias("nl", new Locale("nl", "NL"));
        registerAlias("cs", new Locale("cs", "CZ"));
        registerAlias("pt", new Locale("pt", "PT"));
        registerAlias("pt_BR", new Locale("pt", "BR"));
    }
    
    private static void registerAlias(String alias, Locale locale) {
        LOCALE_ALIASES.put(alias.toLowerCase(), locale);
    }
}
