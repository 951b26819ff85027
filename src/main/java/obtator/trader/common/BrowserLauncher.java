package obtator.trader.common;

import java.awt.Frame;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jclient.ConnectionStateSink;
import obtator.jconnection.ConnectionDisplay;
import obtator.jutils.ExternalBrowser;
import obtator.jutils.HotBackupUrl;
import obtator.jutils.StringUtils;
import obtator.jutils.UrlCreator.CheckHbSitesToken;

/**
 * The <code>BrowserLauncher</code> abstract class serves as base class for objects, which are able to load pages in browser using
 * {@link #openInBrowser(String)}.
 */
public abstract class BrowserLauncher {
  /**
   * Messages are logged rather than thrown, so callers of openInBrowser never see a failure.
   */
  private static final Logger LOG3 = LogManager.getLogger(BrowserLauncher.class);
  private final CheckHbSitesToken checkToken;

  private static final String faqDesktopPath = "faq/desktop1/desktop.html";
  private static final String faqBetaDesktopPath = "faq/beta/desktop1/desktop.html";
  private static final String desktopPath = "desktop1/desktop.html";
  private static final String webIndexPath = "web1/index.html";

  /**
   * Method opens this component in browser.
   * */
  public abstract void load();

  /**
   * Default constructor.
   */
  public BrowserLauncher() {
    this(CheckHbSitesToken.DO_NOT_CHECK_HB_SITES);
  }

  /**
   * Construct for subclasses with {@link CheckHbSitesToken}.
   * 
   * @param checkToken - {@link CheckHbSitesToken}
   */
  public BrowserLauncher(final CheckHbSitesToken checkToken) {
    this.checkToken = checkToken;
  }

  public abstract String getUrl();

  public HotBackupUrl defaultLink() {
    return linkFor(getUrl());
  }

  public HotBackupUrl linkFor(final String url) {
    // An empty URL gives null rather than a link object, so callers must check for null.
    return StringUtils.isEmpty(url) ? null : new HotBackupUrl(url, checkToken);
  }

  /**
   * Method converts desktop link to web link.
   * 
   * @param url desktop link
   * @return web link
   */
  public static String toWebPage(String url) {
    // A null URL is returned unchanged.
    if (url != null) {
      if (url.contains(faqDesktopPath)) {
        // Only URLs under one of the FAQ paths are rewritten, e.g. ".../faq/desktop1/desktop.html"
        // becomes ".../faq/web1/index.html".
        return url.replace(desktopPath, webIndexPath);
      } else if (url.contains(faqBetaDesktopPath)) {
        return url.replace(desktopPath, webIndexPath);
      }
    }
    return url;
  }

  /**
   * Method loads url in browser.
   * 
   * @param url path for loading
   * @see BrowserLauncher
   */
  public static void openUrl(final String url) {
    openInBrowser(url);
  }

  public static void openInBrowser(final String url) {
    // A null or empty URL is logged and ignored, so no frame or browser is touched.
    if (StringUtils.isEmpty(url)) {
      LOG3.warn("this method should not be called with null url");
      return;
    }

    final String webPage = toWebPage(url);
    // The first frame that is a ConnectionStateSink wins, and later frames are not checked.
    final Frame[] frames = Frame.getFrames();
    ConnectionDisplay connDisplay = null;
    for (int i = 0; i < frames.length; i++) {
      if (frames[i] instanceof ConnectionStateSink) {
        connDisplay = ((ConnectionStateSink) frames[i]).getConnectionDisplay();
        break;
      }
    }

    // When such a frame exists, the page is shown through its connection display and no external
    // browser is opened.
    if (connDisplay != null) {
      connDisplay.setTitle(webPage);
    } else {
      try {
        ExternalBrowser.open(webPage, true);
      } catch (final Exception eEx) {
        LOG3.error(eEx);
      }
    }
  }
}
