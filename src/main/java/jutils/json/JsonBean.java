/*
 * Declares an empty public interface with no methods.
 */
package jutils.json;

public interface JsonBean {
}
