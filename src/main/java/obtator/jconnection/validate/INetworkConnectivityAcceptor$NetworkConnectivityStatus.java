package obtator.jconnection.validate;

/**
 * Result of an ISP connectivity check: unknown, internet reachable, or down.
 */
public enum INetworkConnectivityAcceptor$NetworkConnectivityStatus {
  /**
   * NONE is the unknown state, distinct from CONNECTION_DOWN, which is a check that found the link
   * down.
   */
  NONE,
  CONNECTION_LIVE,
  CONNECTION_DOWN
}
