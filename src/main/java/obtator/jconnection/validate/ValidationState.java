package obtator.jconnection.validate;

import obtator.jconnection.ConnectionEndpoint;

/*
 * The Interface ValidationState.
 */
public interface ValidationState {
  
  /**
   * Returns the connection endpoint, if a connection is attempted.
   * Else null.
   * 
   * @return the connection endpoint
   */
  public ConnectionEndpoint getResult();

  /**
   * Checks if a connect operating is ongoing.
   * 
   * @return true, if is running
   */
  public boolean isRunning();

  /**
   * Cancel the current attempt.
   */
  public void cancel();

  /**
   * Gets the start time in millis.
   * 
   * @return the start time
   */
  public long getStartTime();

  /**
   * Gets the attempts.
   * 
   * @return the attempts
   */
  public int getAttempts();

  /**
   * Reset the results.
   */
  public void reset();
}
