package feature.configure.language;

import java.util.ArrayList;

import mivalia.ListOfXmlables;

/**
 * List of supported locales that can be read from XML.
 */
public class SupportedLocales extends ArrayList<SupportedLocale> implements ListOfXmlables<SupportedLocale> {

    /**
     * Same as get(i); throws IndexOutOfBoundsException when i is outside 0 to size()-1.
     */
    public SupportedLocale getLocaleAt(int i) {
        return get(i);
    }

    @Override
    public Class<SupportedLocale> getElementType() {
        return SupportedLocale.class;
    }

    /**
     * Returns null rather than an element tag name.
     */
    @Override
    public String getName() {
        return null;
    }
}
