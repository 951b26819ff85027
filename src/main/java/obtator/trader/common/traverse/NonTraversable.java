package obtator.trader.common.traverse;

/**
 * Marks a component that traversals leave out together with its children.
 */
public interface NonTraversable {
}
