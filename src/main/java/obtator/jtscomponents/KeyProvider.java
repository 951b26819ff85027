/*
 * Anything that can report a string key through getKey.
 */
package obtator.jtscomponents;

public interface KeyProvider {
    public String getKey();
}
