package obtator.jconnection.validate;

/**
 * Told by the session when the server is reached, deemed unreachable, or the attempts stop.
 */
public interface NetworkConnectionListener {
  void onNetworkConnectionEstablished();

  /**
   * Unreachable is the session's judgement; aborted means the attempts stopped.
   */
  void onNetworkConnectionDeemUnreachable();

  void onNetworkConnectionAborted();
}
