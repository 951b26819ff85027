/*
 * Resource whose destroy does nothing; it backs TraderResource.NO_OP.
 */
package obtator.trader.common;

final class NoOpDestroyable implements TraderResource {

  @Override
  public void destroy() {}

}
