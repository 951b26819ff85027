package obtator.jconnection.validate;

import obtator.trader.common.TraderResource;

/**
 * Validator to check the connectivity.
 */
public interface ConnectivityValidator extends TraderResource {
  
  /**
   * Start validation through the ConnectivityCallback. This method shall be
   * called only to start the validation for the first time.
   * 
   * @param callback the callback notified with the result
   */
  public void startValidation(ConnectivityCallback callback);
  
  /**
   * Ends the validation; implementations may report a final status to the callback first.
   */
  @Override
  public void destroy();
}
