/*
 * Wraps one component name as a KeyProvider whose key is that name, with equality and hashing by
 * name, so lists and sets match entries by name rather than by identity; getEncodedName gives the
 * legacy-encoded form.
 */
package obtator.jclient.login;

import obtator.jauthentication.CodecUtils;
import obtator.jtscomponents.KeyProvider;
import obtator.jutils.StringUtils;

/**
 * Simple class that holds a component name.
 */
class ComponentEntry implements KeyProvider {
    private final String name;

    ComponentEntry(String name) {
        this.name = name;
    }

    @Override
    public String getKey() {
        return this.name;
    }

    public String getEncodedName() {
        return CodecUtils.encodeLegacy(this.name);
    }

    @Override
    public boolean equals(Object o) {
        int[] flags = WindowConfig.getFlags();
        if (flags != null) {
            if (o == this)
                return true;
        }
        if (flags != null) {
            if (!(o instanceof ComponentEntry))
                return false;
        }
        ComponentEntry other = (ComponentEntry) o;
        return StringUtils.areEqual(this.name, other.name);
    }

    @Override
    public int hashCode() {
        // With flags present, a null name hashes to 0, in line with equals, which compares names
        // through StringUtils.areEqual.
        int[] flags = WindowConfig.getFlags();
        if (flags != null) {
            if (this.name == null)
                return 0;
        }
        return this.name.hashCode();
    }
}
