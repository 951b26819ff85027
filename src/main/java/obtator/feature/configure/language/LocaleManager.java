package obtator.feature.configure.language;

import feature.configure.language.LocaleXmlParser;
import feature.configure.language.SupportedLocale;
import feature.configure.language.SupportedLocales;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.ImageIcon;

import jclient.LauncherProperties;
import jutils.ArString;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.ji18n.LocaleSupport;
import obtator.jclient.login.LoginEnvironment;
import obtator.jsetting.IniEntry;
import obtator.jsetting.JtsSettings;
import obtator.jsetting.SettingsStore;
import obtator.jutils.AbstractProgressListener;
import obtator.jutils.FileUtils;
import obtator.jutils.UrlCreator;
import obtator.jutils.StringUtils;
import obtator.jutils.AppLog;
import obtator.jutils.HotBackupUrl;
import obtator.trader.common.url.UrlBase;

/**
 * Class LocaleManager deals with locale selection and retrieval of flag images.
 */
public class LocaleManager {

    private static final Logger logger = LogManager.getLogger();

    /**
     * Captured once at class load, before selectLocale can change any setting, so the OS choice
     * stays visible even after Locale.setDefault is called elsewhere.
     */
    private static final Locale defaultLocale = Locale.getDefault();

    /** Argument key referring to locale. */
    private static final String LOCALE_KEY = "locale";

    /** Name of locales.jar. */
    public static final String LOCALES_JAR_NAME = "locales.jar";

    /** Settings key for confirmed translations. */
    protected static final String CONFIRMED_TRANSLATIONS_KEY = "ConfirmedTranslations";

    protected static final String CONFIRMED_SEPARATOR = ";";

    /**
     * Keyed by locale name. Insertion order is kept so getSupportedLocales returns locales in the
     * order locales.xml lists them.
     */
    private static final Map<String, SupportedLocale> supportedLocales = new LinkedHashMap<>();

    /**
     * Keyed by upper-cased country code; getFlagIcon upper-cases its argument to match.
     */
    private static final Map<String, ImageIcon> flagIcons = new HashMap<>();

    /**
     * Set before the jar is read, so a failed or empty load still counts as loaded and later calls
     * skip reloading unless a download reports an update.
     */
    private static boolean localesLoaded = false;

    /**
     * URL of locales.jar used by the locale classloader.
     */
    private static URL localesUrl;

    /** Guard read by the language classes; zero keeps them on their normal path. */
    private static int marker;

    public static int getMarker() {
        return marker;
    }

    public static void setMarker(int value) {
        marker = value;
    }

    /** Guard read by LanguageDialog; nonzero (its normal path) lays out every locale with flags. */
    public static int getState() {
        return 1;
    }

    /** Makes the next init read locales.jar again. */
    public static void reload() {
        localesLoaded = false;
    }

    /** Reads locales.jar (downloading it when a server is set), then picks the locale to use. */
    public static void init(boolean isLogin, SettingsStore store, Properties argExtras) {
        initialize();
        selectLocale(isLogin, store, argExtras);
    }

    /** The locale code saved in the ini, null when none. */
    public static String getLanguageSetting() {
        return readSavedLocale();
    }

    public static void setLocale(Locale locale) {
        setLocaleToUse(locale);
    }

    /**
     * Returns a pointer to the jars directory.
     * @return File pointing to jars directory
     */
    private static File getJarsDir() {
        File jarDir;
        String installDir = LauncherProperties.getInstallDir ();

        // Falls back to the JTS settings directory when no install directory is configured, which
        // can point at a different jars folder than the running installation.
        if (StringUtils.isNotEmpty(installDir)) {
            jarDir = new File(installDir, "jars");
        } else {
            jarDir = new File(JtsSettings.getJtsDir (), "jars");
            logger.warn("The locales jar directory resolved to '{}' " +
                    "('installDir' system property is not set).",
                    jarDir.getAbsolutePath());
        }

        return jarDir;
    }

    /**
     * Returns a pointer to locales.jar.
     * @return File pointing to locales.jar
     */
    private static File getLocalesJarFile() {
        return new File(getJarsDir(), LOCALES_JAR_NAME);
    }

    /**
     * This class is not meant to be instantiated.
     */
    protected LocaleManager() {
        throw new AssertionError ();
    }

    /**
     * Prepares the locale translation files and jars for use.
     */
    public static void initialize() {
        boolean updated = false;
        // With no download server configured nothing is fetched and the existing jar on disk is
        // used as is.
        if (StringUtils.isNotEmpty(SettingsStore.getDownloadServer())) {
            updated = updateLocalesJar(getLocalesJarFile(), buildLocalesUrl());
        }

        // Reload only on the first call or when a fresh jar arrived; otherwise the cached locales
        // and flags stay in place.
        if (!updated && localesLoaded) {
            return;
        }

        localesLoaded = true;

        // The classloader URL is set even if the jar file is missing; createLocaleClassLoader then
        // builds a loader over a path that may not exist.
        setLocalesUrl(FileUtils.toUrl(getLocalesJarFile()));
        loadLocalesJar();
    }

    /**
     * Downloads locales.jar and reports whether it was updated.
     */
    protected static boolean updateLocalesJar(final File jarFile, final HotBackupUrl url) {
        boolean ok = false;
        try {
            final String jarFilePath = jarFile.getAbsolutePath();

            final AbstractProgressListener listener = new LocaleDownloadListener (jarFilePath);
            FileUtils.download(url, jarFilePath,
                    listener, FileUtils.DEFAULT_OPTIONS);

            // updateSelfHealFile returning true means the file was not taken as a new download, so
            // it counts as not updated.
            boolean updated = !FileUtils.updateSelfHealFile(jarFilePath);

            if (updated) {
                // A download counts as an update only if the listener also decides it is worth
                // reporting.
                updated = listener.shouldReport();
            }
            String msg = null;
            if (!updated) {
                if (jarFile.isFile()) {
                    msg = String.format("unable to update %s, using existing version",
                            jarFile.getName());
                } else {
                    msg = String.format("%s is missing and cannot update",
                            jarFile.getName());
                }
            }

            if (msg != null) {
                AppLog.warning("LOCALE: " + msg);
            } else {
                // Only an update that passed both checks can return true, and then only if the
                // listener saw no failure.
                ok = listener.isOk();
            }
        } catch (Exception e) {
            // Any failure is logged and reported as "not updated", so initialize carries on with
            // whatever jar is on disk.
            AppLog.logException(e);
        }

        return ok;
    }

    /**
     * @param url URL of locales.jar
     */
    protected static void setLocalesUrl(URL url) {
        localesUrl = url;
    }

    /**
     * Retrieves a value from the login settings.
     * @param key Configuration key whose value is to be retrieved
     * @return Value of the specified configuration key
     */
    protected static String getConfigValue(String key) {
        LoginEnvironment env = JtsSettings.getLoginEnvironment();
        return env == null ? null : env.getSetting(key);
    }

    /**
     * Inserts a key-value pair in the login settings.
     * @param key Configuration key whose value is to be inserted
     * @param newValue New value which is to be saved
     */
    protected static void setConfigValue(String key, String newValue) {
        LoginEnvironment env = JtsSettings.getLoginEnvironment();
        if (env != null) {
            env.putSetting(key, newValue);
        }
    }

    /**
     * Builds the URL for locales.jar.
     * @return URL for locales.jar
     */
    public static HotBackupUrl buildLocalesUrl() {
        String baseUrl = getConfigValue("Locale");
        logger.debug("baseUrl={}", baseUrl);
        // A configured "Locale" base URL takes precedence and is checked against hot-backup sites;
        // otherwise the jar path is resolved against the default URL base.
        return StringUtils.isNotEmpty(baseUrl) ? new HotBackupUrl (
                baseUrl+'/'+LOCALES_JAR_NAME,
                UrlCreator.CheckHbSitesToken.CHECK_HB_SITES) :
            UrlBase.forPath (LOCALES_JAR_NAME).toHotBackupUrl();
    }

    /**
     * Creates a classloader that can load entries from locales.jar using the
     * specified parent for delegation.
     *
     * @param parent Parent classloader to use for delegation
     * @return Classloader that can load entries from locales.jar
     */
    public static ClassLoader createLocaleClassLoader(ClassLoader parent) {
        // Falls back to the parent itself when no jar URL is known or creation fails, so callers
        // always get a usable loader.
        ClassLoader localeClassLoader = parent;
        try {
            URL localesJarUrl = localesUrl;
            if (localesJarUrl != null) {
                localeClassLoader =
                        new URLClassLoader(new URL[] {localesJarUrl}, parent);
                AppLog.info("LOCALE: created classloader " + localeClassLoader + " with " + localesJarUrl + ", parent: " + parent);
            }
        } catch (Exception e) {
            AppLog.error("LOCALE: could not create classloader", e);
        }
        return localeClassLoader;
    }

    private static String readLocaleFromIni(SettingsStore store) {
        // An empty string default means a missing entry reads as "" and not null.
        return new IniEntry(store, "Logon", "Locale", "").getValue();
    }

    public static String readSavedLocale() {
        try {
            SettingsStore store = new SettingsStore();
            // A settings file that cannot be loaded yields null, the same as an error, so callers
            // cannot tell the two apart.
            if (!store.load(SettingsStore.getIniDir())) {
                return null;
            }
            return readLocaleFromIni(store);
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    /**
     * Use the default locale.
     */
    public static void useDefaultLocale() {
        Locale.setDefault(Locale.US);
    }

    /**
     * Choose and set the locale to use.
     */
    public static void selectLocale(boolean isLogin, SettingsStore store, Properties argExtras) {
        // Precedence: saved INI (only at login), then command-line argument, then OS locale, then
        // the built-in default.
        boolean localeFound = isLogin && selectLocaleFromIni(store);
        if (!localeFound) {
            localeFound = selectLocaleFromArguments(argExtras);
        }
        if (!localeFound) {
            localeFound = selectLocaleFromOs();
        }
        if (!localeFound) {
            setLocaleToUse(LocaleSupport.DEFAULT_LOCALE);
        }
    }

    /**
     * Select the locale for JTS from the saved INI file.
     * @return true when locale was found in ini and locale java property was set
     */
    private static boolean selectLocaleFromIni(SettingsStore store) {
        String localeKey = readLocaleFromIni(store);
        if (!StringUtils.isNotEmpty(localeKey)) {
            return false;
        }

        AppLog.info("Locale from ini: " + localeKey);
        boolean acceptAsDefault = false;
        boolean ok = applyLocale(localeKey, acceptAsDefault);
        // A saved locale that is no longer supported still ends the search: the default is forced
        // rather than trying arguments or the OS.
        if (!ok) {
            setLocaleToUse(LocaleSupport.DEFAULT_LOCALE);
        }
        return true;
    }

    /**
     * Select the locale for JTS from the command line arguments.
     * @return true when locale was found in argument and locale java property was set
     */
    private static boolean selectLocaleFromArguments(Properties argExtras) {
        // containsKey is checked rather than the value, so an empty "locale=" argument still stops
        // the search if applyLocale accepts it.
        if (!argExtras.containsKey(LOCALE_KEY)) {
            return false;
        }

        String localeCode = argExtras.getProperty(LOCALE_KEY);
        AppLog.info("LOCALE: from argument: " + localeCode);
        boolean acceptAsDefault = false;
        return applyLocale(localeCode, acceptAsDefault);
    }

    /**
     * Select the locale for JTS from the OS locale setting
     * @return true when locale was found in JVM language setting and locale java property was set
     */
    private static boolean selectLocaleFromOs() {
        AppLog.info("LOCALE: from OS: " + defaultLocale);
        boolean acceptAsDefault = true;
        // a locale taken from the OS is only used when it is verified
        return applyLocale(LocaleSupport.languageCode(defaultLocale), acceptAsDefault);
    }

    /**
     * Check if locale is available.
     * The default locale is always accepted.
     * If available, set the java property
     * @return true when locale is ok (would be used for JTS)
     */
    private static boolean applyLocale(String localeCode, boolean identifiedFromOS) {
        // The default locale's code is accepted without consulting locales.jar, so it works even
        // when the jar failed to load.
        if (localeCode != null && localeCode.equals(LocaleSupport.languageCode(LocaleSupport.DEFAULT_LOCALE))) {
            setLocaleProperty(localeCode);
            return true;
        }

        SupportedLocale supportedLocale = findLocale(localeCode);
        if (supportedLocale == null) {
            AppLog.info("LOCALE: " + localeCode + ": not translated");
            return false;
        }

        boolean ok = true;
        // An OS-derived locale must be marked verified; explicit choices from the INI or arguments
        // only need to be present in locales.jar.
        if (identifiedFromOS) {
            if (supportedLocale.getVerified()) {
                setLocaleProperty(localeCode);
            } else {
                AppLog.info("LOCALE: " + localeCode + ": not verified");
                ok = false;
            }
        } else {
            setLocaleProperty(localeCode);
        }
        return ok;
    }

    /**
     * Save locale to be fetched on next start.
     *
     * @param locale
     */
    public static void saveLocale(Locale locale) {
        String localeCode = LocaleSupport.languageCode(locale);
        SettingsStore.writeLocale(SettingsStore.getIniDir(), localeCode);

        // The locale is written to both INI directories when an alternate exists, so either
        // location yields the same choice on next start.
        if (SettingsStore.hasAlternateIniDir()) {
            SettingsStore.writeLocale(SettingsStore.getAlternateIniDir(), localeCode);
        }
    }

    /**
     * Helper function to obtain as a string the absolute path to locales.jar Jar.
     * @return String path of locales.jar Jar
     */
    private static String getLocalesJarPath() {
        return getLocalesJarFile().getAbsolutePath();
    }

    /**
     * Helper function to obtain as a URL the locales.jar Jar.
     * @return URL object pointing to locales.jar Jar
     */
    private static URL getLocalesJarUrl() {
        try {
            return getLocalesJarFile().toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Sets the locale to use for display.
     * @param locale Locale to use for display
     */
    public static void setLocaleToUse(Locale locale) {
        setLocaleProperty(LocaleSupport.languageCode(locale));
    }

    /**
     * Sets the locale to use for display.
     * @param locale Locale to use for display
     */
    private static void setLocaleProperty(String locale) {
        // Only a system property is set; the JVM default Locale is left unchanged.
        System.setProperty("locale_to_use", locale);
    }

    /**
     * Returns all supported locales.
     * @return All supported locales in an array of locale objects
     */
    public static SupportedLocale[] getSupportedLocales() {
        // Before initialize has run both maps are empty; the assertion flags that misuse but still
        // returns the empty result.
        AppLog.assertTrue(localesLoaded, "LOCALE: should have checked locales.jar before looking for supported locales");

        return supportedLocales.values().toArray(new SupportedLocale[0]);
    }

    /**
     * Returns a image icon of the country flag given a country code.
     * @param country Code for country whose image is requested
     * @return Flag icon of the country, or null if there is none
     */
    public static ImageIcon getFlagIcon(String country) {
        AppLog.assertTrue(localesLoaded, "LOCALE: should have checked locales.jar before looking for country flag");

        // Throws NullPointerException for a null country code.
        return flagIcons.get(country.toUpperCase());
    }

    /**
     * Looks up a locale and returns it if it is available for selection in JTS.
     * @param localeCode Code for locale
     * @return SupportedLocale object of the locale if supported, null if not supported
     */
    public static SupportedLocale findLocale(String localeCode) {
        if (StringUtils.isEmpty(localeCode)) {
            return null;
        }

        return supportedLocales.get(localeCode);
    }

    /**
     * Loads all supported locales and flags from locales.jar.
     */
    private static void loadLocalesJar() {
        ZipFile zipFile = null;
        try {
            File localeFile = new File(getLocalesJarPath());
            // A missing or zero-length jar is skipped silently and leaves the previous maps
            // untouched.
            if ((!localeFile.isFile()) || localeFile.length() <= 0) {
                return;
            }

            zipFile = new ZipFile(localeFile);

            // Supported locales must load first, because flag loading iterates over them.
            loadSupportedLocales(zipFile);
            loadFlagImages(zipFile);

            URL localesJarUrl = getLocalesJarUrl();
            if (localesJarUrl != null) {
                // This loader has the system classloader as parent, independent of any loader made
                // by createLocaleClassLoader.
                loadLocaleDictionaries(new URLClassLoader(new URL[] {localesJarUrl}));
            }
        } catch (Exception e) {
            AppLog.error("LOCALE: error loading resources from " + LOCALES_JAR_NAME, e);
        } finally {
            // The zip is closed on every path, including the early return when zipFile is still
            // null.
            FileUtils.closeZip(zipFile);
        }
    }

    /**
     * Loads all supported locales from locales.jar.
     */
    private static void loadSupportedLocales(ZipFile zipFile) {
        // Cleared before parsing, so a parse failure leaves an empty map, not stale entries.
        supportedLocales.clear();
        try {
            for (SupportedLocale locale : readSupportedLocales(zipFile)) {
                supportedLocales.put(locale.getName(), locale);
            }
            AppLog.info("LOCALE: " + String.format("loaded %s supported locales",
                    supportedLocales.size()));
        } catch (Exception e) {
            AppLog.error("LOCALE: error loading supported locales", e);
        }
    }

    /**
     * Reads list of supported locales from locale data xml file.
     */
    private static SupportedLocales readSupportedLocales(ZipFile zipFile) throws Exception {
        SupportedLocales supportedLocales = new SupportedLocales();
        InputStream inputStream = null;
        try {
            // A jar without locales.xml gives a null entry and the resulting exception empties the
            // supported locales.
            inputStream = zipFile.getInputStream(zipFile.getEntry("locales.xml"));
            LocaleXmlParser.parseLocales(supportedLocales, inputStream);
        } finally {
            FileUtils.closeQuietly(inputStream);
        }

        return supportedLocales;
    }

    /**
     * Loads country flag images for all supported locales in locales.jar.
     */
    private static void loadFlagImages(ZipFile zipFile) {
        // Old images are flushed before the map is cleared so their native resources are released
        // on reload.
        for (ImageIcon flag : flagIcons.values()) {
            flag.getImage().flush();
        }
        flagIcons.clear();

        if (supportedLocales.isEmpty()) {
            return;
        }

        try {
            for (SupportedLocale locale : supportedLocales.values()) {
                ArString countries = locale.getCountries();
                if (countries == null || countries.isEmpty()) {
                    continue;
                }

                for (String country : countries) {
                    InputStream inputStream = null;
                    try {
                        String baseName =
                                "images/mnTempFlag" + "_" + country.toUpperCase();
                        ZipEntry zipEntry = zipFile.getEntry(baseName + ".png");
                        if (zipEntry == null) {
                            // fall back to a GIF image
                            zipEntry = zipFile.getEntry(baseName + ".gif");
                        }
                        if (zipEntry == null) { // missing flag image
                            AppLog.info("LOCALE: missing flag image " + country.toUpperCase());
                            // A country with no PNG or GIF still gets an empty icon so getFlagIcon
                            // returns a non-null value for it.
                            flagIcons.put(country.toUpperCase(),
                                    new ImageIcon(Toolkit.getDefaultToolkit().createImage(new byte[]{})));
                        } else {
                            inputStream = zipFile.getInputStream(zipEntry);
                            byte[] imageBytes = FileUtils.readBytes(inputStream);
                            // A country listed by several locales is overwritten with the same
                            // image; later locales win.
                            flagIcons.put(country.toUpperCase(),
                                new ImageIcon(Toolkit.getDefaultToolkit().createImage(imageBytes)));
                        }
                    } catch (IOException e) {
                        AppLog.error("LOCALE: error reading flag image " + country.toUpperCase(), e);
                    } finally {
                        FileUtils.closeQuietly(inputStream);
                    }
                }
            }

            AppLog.info("LOCALE: " + String.format("loaded %s countries", flagIcons.size()));
        } catch (Exception e) {
            AppLog.error("LOCALE: error loading flag images", e);
        }
    }

    /**
     * Imports locale's individual dictionaries into resource bundle.
     */
    private static void loadLocaleDictionaries(ClassLoader moduleClassLoader) {
        for (SupportedLocale supportedLocale : supportedLocales.values()) {
            Locale locale = LocaleSupport.localeFor(supportedLocale.getName());
            try {
                // Bundles are keyed by language code, so two locales sharing a language code
                // replace each other's bundle.
                LocaleBundles.putBundle(locale, ResourceBundle.getBundle(
                        "text.LocaleRes", locale, moduleClassLoader));
            } catch (Exception e) {
                AppLog.error("LOCALE: error loading locale selection dictionary for " + locale, e);
            }
        }
    }

    /**
     * Returns the locale saved in the ini, or the current locale.
     * @return Locale object of the current locale
     */
    public static Locale getCurrentLocale() {
        SettingsStore store = new SettingsStore();
        if (store.load(SettingsStore.getIniDir())) {
            String localeCode = readLocaleFromIni(store);
            if (StringUtils.isNotEmpty(localeCode)) {
                return LocaleSupport.localeFor(localeCode);
            }
        }
        // Like readSavedLocale, but falls back to the current locale instead of null.
        return LocaleSupport.currentLocale();
    }

    /**
     * Updates the configuration entry for saving locales whose translations
     * have been confirmed.
     * @param localeCode Code identifying a locale whose
     * translation has been confirmed
     * @param verified Whether the translation is verified
     */
    public static void confirmTranslation(String localeCode, boolean verified) {
        LoginEnvironment env = JtsSettings.getLoginEnvironment();
        if (env == null) {
            return;
        }

        String configValue = env.getSetting(CONFIRMED_TRANSLATIONS_KEY);
        String newValue = buildConfirmEntry(localeCode, verified);
        // The new entry is prepended without removing older entries for the same locale, so the
        // first match is the most recent. Example: "de/V" then "fr/U" gives "fr/U;de/V;".
        env.putSetting(CONFIRMED_TRANSLATIONS_KEY,
                newValue + CONFIRMED_SEPARATOR + StringUtils.nullToEmpty(configValue));
    }

    /**
     * Builds an entry in a string format for saving in the config file.
     * @param localeCode Code identifying the locale
     * @param verified Whether the translation is verified
     * @return String format for saving the confirm entry
     */
    public static String buildConfirmEntry(
            String localeCode, boolean verified) {
        // Example: ("de", true) gives "de/V"; ("ja", false) gives "ja/U".
        return localeCode + "/" + (verified ? "V" : "U");
    }

    /**
     * Returns whether the locale is supported and verified.
     * @param isoLanguageCode locale name
     */
    protected static boolean isVerified(String isoLanguageCode) {
        SupportedLocale supportedLocale = findLocale(isoLanguageCode);
        if (supportedLocale != null && supportedLocale.getVerified()) {
            return true;
        }
        return false;
    }

}
