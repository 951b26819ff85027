/*
 * Logs the outcome of downloading one named locale as debug messages: either the locale was
 * already up to date, the download finished, or an error message arrived.
 */
package obtator.feature.configure.language;

import obtator.iserver.ServerBridgeProvider;
import obtator.jutils.AbstractProgressListener;
import obtator.jutils.AppLog;

final class LocaleDownloadListener extends AbstractProgressListener {
	    final String localeName;

	    LocaleDownloadListener(String name) {
	      localeName = name;
	    }

	    /**
	     * Only code 0 with a zero marker is logged as already up to date; every other case is
	     * logged as a finished download.
	     */
	    @Override
	    protected void showErrorCode(int code) {
	      boolean bare = (LocaleManager.getMarker() != 0);
	      if (!bare && code == 0) {
	        AppLog.logDebug("LOCALE: " + localeName + " already up-to-date");
	        return;
	      }
	      AppLog.logDebug("LOCALE: finished downloading " + localeName);
	    }

	    @Override
	    protected void showMessage(String message) {
	      if (LocaleManager.getMarker() == 0) {
	        // When the server bridge's guard is set, the certificate exception class name in the
	        // message is replaced with the shorter text before logging. Nothing is logged while
	        // the marker is nonzero.
	        if (ServerBridgeProvider.getInstance().getGuard()) {
	          message = message.replace(
	            "java.security.cert.CertificateException",
	            "Certificate Error");
	        }
	        AppLog.logDebug(
	            "LOCALE: error downloading " + localeName + "; " +
	                message);
	      }
	    }
	  }
