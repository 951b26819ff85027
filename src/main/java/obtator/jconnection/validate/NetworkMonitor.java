package obtator.jconnection.validate;

import java.util.concurrent.atomic.AtomicBoolean;

import obtator.feature.welcome.WelcomeContext;
import obtator.iserver.ServerBridgeProvider;
import obtator.jclient.login.LoginContext;
import obtator.jclient.login.LoginEnvironment;
import obtator.jconnection.SessionConnection;
import obtator.jutils.AppLog;
import obtator.trader.common.TraderResource;

/**
 * The Class NetworkMonitor.
 */
public class NetworkMonitor implements NetworkConnectionListener, TraderResource {

  /** The connection manager. */
  private final SessionConnection connectionManager;
  
  /** The destroyed. */
  private final AtomicBoolean destroyed = new AtomicBoolean(false);
  
  /** The connected. */
  private Boolean connected;
  
  /** The validator. */
  private IspConnectivityValidator validator;

  /**
   * Checks if is validation required.
   * 
   * @param loginEnvironment the login environment
   * 
   * @return true, if is validation required
   */
  public static boolean isSupported(LoginEnvironment loginEnvironment) {
    // Validation applies only when the server bridge is off, the environment is not secure and the
    // connection is not one of the listed regions.
    return !ServerBridgeProvider.getInstance().isEnabled() && !loginEnvironment.isSecure() && !LoginContext.REGIONS.contains(loginEnvironment
        .getConnection());
  }

  /**
   * Instantiates a new network monitor.
   * 
   * @param connectionManager the connection manager
   */
  public NetworkMonitor(SessionConnection connectionManager) {
    this.connectionManager = connectionManager;
  }

  /**
   * Activate the monitor.
   */
  public void start() {
    AppLog.logInfo("Network monitor is activated");
    // A destroyed monitor never registers itself again.
    if (destroyed.get()) {
      return;
    }
    connectionManager.setNetworkListener(this);
  }

  @Override
  public void destroy() {
    if (!destroyed.compareAndSet(false, true)) {
      return;
    }
    connectionManager.setNetworkListener((NetworkConnectionListener) null);
  }

  @Override
  public void onNetworkConnectionEstablished() {
    // An established connection clears the down flag and discards any check still running.
    WelcomeContext.setConnectionDown(false);
    IspConnectivityValidator theValidator = validator;
    if (theValidator != null) {
      theValidator.destroy();
    }
    validator = null;
    connected = true;
  }

  @Override
  public void onNetworkConnectionDeemUnreachable() {
    // Skips the check if the connection is already known to be unreachable; a null state, meaning
    // unknown, still runs it.
    if (connected != null && !connected) {
      return;
    }
    connected = false;
    IspConnectivityValidator theValidator = validator;
    if (theValidator != null) {
      // The old validator is destroyed before it is replaced so its result is not applied.
      theValidator.destroy();
    }
    theValidator = new IspConnectivityValidator();
    validator = theValidator;
    // The callback holds this validator so it can tell whether its result is still current.
    validator.startValidation(new ValidationCallback(this, theValidator));
  }

  @Override
  public void onNetworkConnectionAborted() {
    IspConnectivityValidator theValidator = validator;
    if (theValidator != null) {
      theValidator.destroy();
    }
    validator = null;
    // Returns the state to unknown, so the next unreachable event starts a new check.
    connected = null;
    WelcomeContext.setConnectionDown(false);
  }

  /**
   * Gives the callback access to the current validator.
   * 
   * @param monitor the monitor
   * 
   * @return the current validator
   */
  static IspConnectivityValidator getValidator(NetworkMonitor monitor) {
    return monitor.validator;
  }
}
