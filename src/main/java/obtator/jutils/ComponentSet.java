package obtator.jutils;

/**
 * A set of UI components that does not keep them alive (see ElementSet).
 */
public class ComponentSet<T> extends ElementSet<T> {
}
