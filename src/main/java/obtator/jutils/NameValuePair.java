/*
 * Mutable pair of a name string and a value string, exposed both as public fields and through
 * getters.
 */
package obtator.jutils;

public class NameValuePair {

    public String name;

    public String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public NameValuePair(String n, String v) {
        name = n;
        value = v;
    }

    /**
     * Leaves both fields null until they are assigned directly.
     */
    public NameValuePair() {}

}
