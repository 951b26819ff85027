/*
 * Empty interface with no members; implementing it adds no behaviour.
 */
package trader.common;

public interface ImageFlag {
}
