package obtator.trader.common.traverse;

/**
 * A traversal mode of TraverserFactory; modes are told apart by identity.
 */
public final class WindowConfig {
   private final String name;

   WindowConfig(String name) {
      this.name = name;
   }

   @Override
   public String toString() {
      return String.valueOf(name);
   }
}
