package obtator.trader.common.traverse;

/**
 * A walk over a component tree that hands each component to its visitor.
 */
public interface Traversal {
   /** visits every component of the tree */
   void attach();

   /** leaves every component of the tree */
   void detach();
}
