/*
 * Checks internet reachability by sending HTTP HEAD requests to the URL resolved for
 * "locales.jar", then reports one status to a callback. startValidation keeps the callback and
 * starts a single worker built with this validator. checkConnectivity passes its final status to
 * notifyListener, which hands it out at most once. destroy reports NONE first and clears the
 * listener, so any status produced later is dropped.
 */
package obtator.jconnection.validate;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

import obtator.jsetting.JtsSettings;
import obtator.jutils.AppLog;
import obtator.jutils.NamedThread;
import obtator.jutils.StringUtils;
import obtator.trader.common.url.UrlBase;

/**
 * The Class ISPConnectivityValidator.
 */
public class IspConnectivityValidator implements ConnectivityValidator {

  /** The Constant HEAD_METHOD. */
  private static final String HEAD_METHOD = "HEAD";
  
  /** The Constant CONNECT_TIMEOUT_MS. */
  private static final int CONNECT_TIMEOUT_MS = 30000;
  
  /** The Constant MAX_RETRIES. */
  private static final int MAX_RETRIES = 3;
  
  /** The Constant RETRY_DELAY_MS. */
  private static final int RETRY_DELAY_MS = 10000;
  
  /** The destroyed. */
  private final AtomicBoolean destroyed = new AtomicBoolean(false);
  
  /** The worker. */
  private NamedThread worker;
  
  /** The listener. */
  private ConnectivityCallback listener;

  @Override
  public void startValidation(ConnectivityCallback callback) {
    // A validator is single-use: only the first call creates the worker and keeps the callback,
    // and the choice is made under the lock so two concurrent calls cannot both start one.
    NamedThread theWorker = null;
    synchronized (this) {
      if (worker != null) {
        theWorker = null;
      } else {
        worker = new NamedThread(new ValidationRunner(this), "ValidateISP");
        listener = callback;
        theWorker = worker;
      }
    }
    // Thread start and callback run outside the lock; a repeat call gets NONE at once on its own
    // callback.
    if (theWorker != null) {
      theWorker.start();
    } else {
      AppLog.logWarning("ISPConnectivityValidator does not support reuse");
      callback.onStatusChanged(INetworkConnectivityAcceptor$NetworkConnectivityStatus.NONE);
    }
  }

  @Override
  public void destroy() {
    // compareAndSet lets only the first destroy proceed; later calls return at once.
    if (!destroyed.compareAndSet(false, true)) {
      return;
    }
    // Reporting NONE before interrupting claims the listener, so a status the check reaches
    // afterwards finds it null and is not delivered.
    notifyListener(INetworkConnectivityAcceptor$NetworkConnectivityStatus.NONE);
    if (worker != null && worker.isAlive()) {
      worker.interrupt();
    }
    worker = null;
  }

  /**
   * Run the check and notify the parent.
   */
  private void checkConnectivity() {
    INetworkConnectivityAcceptor$NetworkConnectivityStatus result = INetworkConnectivityAcceptor$NetworkConnectivityStatus.NONE;
    try {
      String downloadURL = null;
      UrlBase ub = UrlBase.forPath("locales.jar");
      if (ub != null) {
        downloadURL = ub.getUrl();
        if (downloadURL != null) {
          downloadURL = ub.getUrl();
        }
      }
      // With no non-empty URL, or when the connection settings disallow HTTPS browsing, no request
      // is made and NONE is reported.
      if (StringUtils.isNotEmpty(downloadURL) && JtsSettings.getInstance().getConnectionSettings().canBrowseHttpS()) {
        // Up to three attempts, and only attempts two and three sleep 10 s first, so with 30 s
        // connect and 30 s read limits one run can last about 200 s.
        for (int i = 0; i < MAX_RETRIES; i++) {
          try {
            if (i > 0) {
              Thread.sleep(RETRY_DELAY_MS);
            }

            boolean failure = false;
            URL url = new URL(downloadURL);
            url = JtsSettings.getInstance().getConnectionSettings().adjustURL(url);
            URLConnection uc = url.openConnection();
            if (uc instanceof HttpURLConnection) {
              HttpURLConnection hc = (HttpURLConnection) uc;
              hc.setRequestMethod(HEAD_METHOD);
              hc.setConnectTimeout(CONNECT_TIMEOUT_MS);
              hc.setReadTimeout(CONNECT_TIMEOUT_MS);
              hc.connect();
              int responseCode = hc.getResponseCode();
              AppLog.logInfo("HTTP Respone Error:" + responseCode);
              // 200 gives CONNECTION_LIVE and 404 gives CONNECTION_DOWN, both ending the loop; any
              // other code gives CONNECTION_DOWN and allows another attempt, so a 503 on all three
              // attempts reports CONNECTION_DOWN.
              switch (responseCode) {
                case 200:
                  result = INetworkConnectivityAcceptor$NetworkConnectivityStatus.CONNECTION_LIVE;
                  failure = true;
                  break;
                case 404:
                  result = INetworkConnectivityAcceptor$NetworkConnectivityStatus.CONNECTION_DOWN;
                  failure = true;
                  break;
                default:
                  result = INetworkConnectivityAcceptor$NetworkConnectivityStatus.CONNECTION_DOWN;
                  failure = false;
              }
            } else {
              // A connection that is not HTTP reports NONE and stops retrying.
              AppLog.logWarning("Incorrect URL to check ISP:" + downloadURL);
              result = INetworkConnectivityAcceptor$NetworkConnectivityStatus.NONE;
              failure = true;
            }
            if (failure) {
              break;
            }
          } catch (Exception e) {
            // Any exception marks the attempt CONNECTION_DOWN and the loop moves on; unknown hosts
            // skip the catching log.
            if (!(e instanceof UnknownHostException)) {
              AppLog.logCatching(e);
            }
            AppLog.logInfo("Error while checking ISP:" + e.getMessage());
            result = INetworkConnectivityAcceptor$NetworkConnectivityStatus.CONNECTION_DOWN;
          }
        }
      } else {
        AppLog.logWarning("No URL was identified");
        result = INetworkConnectivityAcceptor$NetworkConnectivityStatus.NONE;
      }
    } catch (Exception e) {
      if (e instanceof UnknownHostException) {
        AppLog.logInfo("UnknownHostException while checking ISP:" + e.getMessage());
      } else {
        AppLog.logThrowable(e);
      }
      result = INetworkConnectivityAcceptor$NetworkConnectivityStatus.CONNECTION_DOWN;
    }
    notifyListener(result);
  }

  /**
   * Notify listener.
   * 
   * @param result the result
   */
  private void notifyListener(INetworkConnectivityAcceptor$NetworkConnectivityStatus result) {
    ConnectivityCallback la = null;
    synchronized (this) {
      // Swapping the listener out under the lock keeps delivery to at most once between the check
      // and destroy; the callback runs outside the lock.
      la = listener;
      listener = null;
    }
    if (la != null) {
      la.onStatusChanged(result);
    }
  }

  /**
   * Runs the check on behalf of the worker task.
   * 
   * @param validator the validator to run
   */
  static void runCheck(IspConnectivityValidator validator) {
    // Runs the whole check on the calling thread, blocking through any retries, then notifies.
    validator.checkConnectivity();
  }
}
