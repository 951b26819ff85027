package obtator.jutils;

/**
 * A component known by an identifier of its own.
 */
public interface Identifiable {

    String identifier();
}
