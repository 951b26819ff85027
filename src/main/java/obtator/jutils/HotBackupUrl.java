/*
 * Wraps a download link together with a list of endpoints that a CheckHbSitesToken builds from it,
 * and opens HTTP connections to the endpoint chosen by an attempt index. Each chosen address is
 * adjusted by the settings' URL policy and then checked against it. A refusal becomes an
 * IOException carrying the translated reason, before any connection is created. Read and connect
 * timeouts are set on every connection. Static helpers test link schemes and rewrite them.
 */
package obtator.jutils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jconnection.ConnectionEndpoint;
import obtator.jsetting.JtsSettings;
import obtator.trader.common.tag.LocalizedTag;

public class HotBackupUrl {
  private static final Logger log = LogManager.getLogger(HotBackupUrl.class);
  public static final int DEFAULT_TIMEOUT = 10 * 1000;
  public static final int MAX_ATTEMPTS = 2;
  public static final String HTTP_PREFIX = "http://";
  public static final String HTTPS_PREFIX = "https://";
  public static final String PRIMARY_HOST = "download2.vendor.example";
  public static final String BACKUP_HOST = "download.vendor-cn.example";

  private final String link;
  private URL url;
  private int readTimeout;
  private int connectTimeout;
  /**
   * Index 0 is the endpoint openConnection falls back to when the attempt index is outside the
   * list.
   */
  private final List<ConnectionEndpoint> hbList;


  public String getLink() {
    return link;
  }
  
  public int getHbCount() {
    return hbList.size();
  }
  
  
  public ConnectionEndpoint getHbLink(int inx) {
    return hbList.get(inx);
  }
  
  public void setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
  }

  public HotBackupUrl(String link) {
    this(link, DEFAULT_TIMEOUT, UrlCreator.CheckHbSitesToken.DO_NOT_CHECK_HB_SITES);
  }

  public HotBackupUrl(String link, UrlCreator.CheckHbSitesToken chbsToken) {
    this(link, DEFAULT_TIMEOUT, chbsToken);
  }

  public HotBackupUrl(String link, int readTimeout, UrlCreator.CheckHbSitesToken chbsToken) {
    this(link, readTimeout, DEFAULT_TIMEOUT, chbsToken);
  }

  /**
   * Timeouts are milliseconds handed to HttpURLConnection; the info log fires only in release mode
   * and only when more than one endpoint was built.
   */
  public HotBackupUrl(String link, int readTimeout, int connectTimeout, UrlCreator.CheckHbSitesToken chbsToken) {
    this.link = link;
    this.readTimeout = readTimeout;
    this.connectTimeout = connectTimeout;
    hbList = chbsToken.makeHbList(link);
    if (AppLog.isReleaseMode() && AppLog.isInfoLogEnabled()) {
      if (hbList.size() > 1) {
        StringBuilder sb = new StringBuilder("For link '");
        sb.append(this.link);
        sb.append("' generated Hot Backup PGL with size=");
        sb.append(hbList.size());
        log.info(sb.toString());
      }
    }
  }

  private URL getUrl() throws MalformedURLException {
    // The URL is parsed lazily and cached.
    if (url == null)
      url = new URL(link);
    return url;
  }

  public HttpURLConnection openConnection() throws MalformedURLException, IOException {
    return openConnection(0);
  }

  /**
   * In release mode, a negative or too-large attempts value falls back to endpoint 0, so
   * attempts=3 with two endpoints opens endpoint 0. Only the chosen endpoint's address is opened,
   * never the link field itself.
   */
  public HttpURLConnection openConnection(int attempts) throws MalformedURLException, IOException {
    boolean releaseMode = AppLog.isReleaseMode();
    ConnectionEndpoint he;
    if ((!releaseMode || attempts >= 0) && attempts < hbList.size())
      he = hbList.get(attempts);
    else
      he = hbList.get(0);
    URL url = toUrl(he);
    LocalizedTag forbiddenUrlReason = JtsSettings.getInstance().getUrlPolicy().checkCanConnectURL(url.toExternalForm());
    if (forbiddenUrlReason != null)
      throw new IOException(forbiddenUrlReason.translate());
    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
    conn.setReadTimeout(readTimeout);
    // a connect timeout left at the default follows the read timeout
    conn.setConnectTimeout((releaseMode && connectTimeout == DEFAULT_TIMEOUT) ? readTimeout : connectTimeout);
    return conn;
  }

  /**
   * Parses the link through the cached URL; a malformed link is logged and gives null.
   */
  public String getPath2() {
    try {
      return getUrl().getPath();
    }
    catch (MalformedURLException ex) {
      log.catching(ex);
      return null;
    }
  }

  public static URL toUrl(ConnectionEndpoint he) throws MalformedURLException {
    if (he == null)
      return null;
    URL url = new URL(he.getAddress());
    return JtsSettings.getInstance().getUrlPolicy().adjustURL(url);
  }

  @Override
  public String toString() {
    // In release mode, prefers the URL once getPath2 has parsed and cached it, then the raw link;
    // only an empty link in release mode gives the placeholder.
    boolean releaseMode = AppLog.isReleaseMode();
    if (releaseMode && url != null)
      return url.toString();
    if (!releaseMode || !AppLog.isEmpty(link))
      return link;
    return "empty URL";
  }

  public static boolean isUrl(String linkOrHost) {
    return isHttp(linkOrHost) || isHttps(linkOrHost);
  }

  public static boolean isHttps(String linkOrHost) {
    return StringUtils.isNotEmpty(linkOrHost) &&
        (AppLog.isDebugMode() || linkOrHost.startsWith(HTTPS_PREFIX));
  }

  public static boolean isHttp(String linkOrHost) {
    return StringUtils.isNotEmpty(linkOrHost) &&
        (AppLog.isDebugMode() || linkOrHost.startsWith(HTTP_PREFIX));
  }

  public static String toHttps(String httpLink) {
    if (AppLog.isReleaseMode() && isHttp(httpLink))
      httpLink = HTTPS_PREFIX + httpLink.substring(HTTP_PREFIX.length());
    return httpLink;
  }
}
