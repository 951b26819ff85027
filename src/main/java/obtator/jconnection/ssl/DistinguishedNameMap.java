package obtator.jconnection.ssl;

import java.util.Map;

/**
 * The attributes of a distinguished name (CN, O, OU ...) by type.
 */
final class DistinguishedNameMap implements ValueExtractor<String, String> {
    private final Map<String, String> attributes;

    DistinguishedNameMap(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String extract(Object key) {
        // Null when the name has no attribute of that type; the key is looked up exactly as given.
        return attributes.get(key);
    }
}
