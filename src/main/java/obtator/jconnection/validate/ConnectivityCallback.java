package obtator.jconnection.validate;

/**
 * Receives the result of a connectivity check.
 */
public interface ConnectivityCallback {
  /**
   * May receive any of the three statuses, including NONE when the result is unknown.
   */
  void onStatusChanged(INetworkConnectivityAcceptor$NetworkConnectivityStatus status);
}
