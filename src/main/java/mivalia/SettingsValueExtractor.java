package mivalia;

import java.util.StringTokenizer;

/**
 * conversion between type value and string
 *
 */
public interface SettingsValueExtractor<T> {
    /**
     * toStrings and parse convert in opposite directions. parse builds its value from the tokens
     * remaining in st.
     */
    String[] toStrings(T value);
    T parse(StringTokenizer st);
}
