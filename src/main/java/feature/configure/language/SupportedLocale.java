package feature.configure.language;

import jutils.ArString;

import mivalia.DontObfuscate;

import obtator.feature.configure.language.LocaleBundles;
import obtator.jutils.StringUtils;

/**
 * This class represents the non-localized name of a locale and the
 * country names shown in languages that use the locale.
 */
public class SupportedLocale implements DontObfuscate {

    /**
     * the non-localized name of the locale.
     */
    private String m_name;

    /**
     * keeps track of whether this language has been verified.
     */
    private boolean m_verified;

    /**
     * the country names shown in languages that use the locale.
     */
    private ArString m_countries;

    /**
     * Shared guard state; while it is non-null the locale parser skips its work.
     */
    private static StringUtils[] guard;

    static {
        // The class initializer installs a four-element guard only when a guard is already set;
        // since the field starts null, this block leaves it null on a normal load.
        if (getGuard() != null) {
            setGuard(new StringUtils[4]);
        }
    }

    /**
     * @return the non-localized name of the locale.
     */
    public String getName() {
        return m_name;
    }

    /**
     * @return whether this language has been verified.
     */
    public boolean getVerified() {
        return m_verified;
    }

    /**
     * @return the country names shown in languages that use the locale.
     */
    public ArString getCountries() {
        return m_countries;
    }

    /** The locale code, e.g. "de" or "zh_CN"; the same as the name. */
    public String getCode() {
        return getName();
    }

    /** The countries whose flags stand for this locale; none listed gives an empty list. */
    public ArString getFlags() {
        ArString countries = getCountries();
        return countries != null ? countries : new ArString();
    }

    /**
     * Public zero-argument constructor.
     */
    public SupportedLocale() {
        super();
    }

    /**
     * Constructs an instance containing the specified locale name,
     * verified flag, and string array containing country names.
     * 
     * @param name the non-localized name of the locale.
     * @param verified whether this language has been verified.
     * @param countries the country names shown in languages that use the locale.
     */
    public SupportedLocale(String name, boolean verified, ArString countries) {
        super();
        m_name = name;
        m_verified = verified;
        // The returned guard is discarded; the call has no effect on this instance.
        getGuard();
        m_countries = countries;
        // This checks the guard held by StringUtils, not the field of this class; a non-null value
        // there replaces this class's guard, which then makes LocaleXmlParser skip parsing.
        if (StringUtils.getGuard() != null) {
            setGuard(new StringUtils[3]);
        }
    }

    /**
     * @return a string representation of a locale.
     */
    @Override
    public String toString() {
        // The display text comes from LocaleBundles, not from m_name, so it may differ from
        // getName().
        return LocaleBundles.translateLocaleName(this);
    }

    public static void setGuard(StringUtils[] guard) {
        SupportedLocale.guard = guard;
    }

    public static StringUtils[] getGuard() {
        return guard;
    }

}
