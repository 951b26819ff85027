package jutils;

/**
 * Marks the program's own dialogs of the login and connection (no methods).
 */
public interface Marker {
}
