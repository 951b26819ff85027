/*
 * Single-method callback that acts on a KeyProvider.
 */
package obtator.jtscomponents;

public interface KeyHandler {
    public void handleKey(KeyProvider _key);
}
