/*
 * Something released by destroy; NO_OP is a shared instance that releases nothing.
 */
package obtator.trader.common;

import mivalia.DontObfuscateMethod;

public interface TraderResource {

  TraderResource NO_OP = new NoOpDestroyable();

  @DontObfuscateMethod
  void destroy();
}
