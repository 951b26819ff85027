package obtator.jconnection.validate;

/**
 * The body of the ValidateISP thread: runs the validator's check.
 */
class ValidationRunner implements Runnable {
  private final IspConnectivityValidator validator;

  ValidationRunner(IspConnectivityValidator validator) {
    this.validator = validator;
  }

  @Override
  public void run() {
    // The check runs on the ValidateISP thread, off the thread that started it.
    IspConnectivityValidator.runCheck(validator);
  }
}
