/*
 * Single-method callback that receives a CallbackResult and can be used as a lambda target.
 */
package obtator.jutils;

@FunctionalInterface
public interface Callback {
    void accept(CallbackResult result);
}
