/*
 * Callback interface that receives a boolean value each time it changes.
 */
package obtator.jutils;

public interface BooleanListener {
    void onChanged(boolean value);
}
