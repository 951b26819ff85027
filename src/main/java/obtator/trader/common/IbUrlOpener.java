/*
 * Opens a page whose address is looked up by key in the RegionUrlResolver, using the fallback URL
 * when the lookup returns nothing. getUrl logs an empty result and then passes it on to
 * openInBrowser, which ignores it.
 */
package obtator.trader.common;

import obtator.jutils.AppLog;
import obtator.jutils.HotBackupUrl;
import obtator.jutils.StringUtils;
import obtator.jutils.UrlCreator.CheckHbSitesToken;
import obtator.trader.common.url.RegionUrlResolver;

public class IbUrlOpener extends BrowserLauncher {

  protected final String fallbackUrl;
  protected final String key;

  public String getKey() {
    return key;
  }

  protected IbUrlOpener(final String key, final String fallbackUrl) {
    this(CheckHbSitesToken.DO_NOT_CHECK_HB_SITES, key, fallbackUrl);
  }

  protected IbUrlOpener(final CheckHbSitesToken checkToken, final String key,
      final String fallbackUrl) {
    super(checkToken);
    this.key = key;
    this.fallbackUrl = fallbackUrl;
  }

  @Override
  public String getUrl() {
    final String resolvedUrl = resolveUrl();
    if (StringUtils.isEmpty(resolvedUrl)) {
      AppLog.logWarning("IB URL with key ='" + key + "' is undefined or " + "using before MiscUrl responce received.");
    }
    return resolvedUrl;
  }

  public boolean isEmpty() {
    return !HotBackupUrl.isUrl(hasUrl() ? getUrl() : "");
  }

  public static IbUrlOpener of(final String key) {
    // A key that already looks like a URL becomes the fallback with a null key; anything else is a
    // lookup key with no fallback.
    return !HotBackupUrl.isUrl(key) ? new IbUrlOpener(key, null) : new IbUrlOpener(null, key);
  }

  /**
   * Calls resolveUrl directly, so checking does not log the undefined-URL warning.
   */
  public boolean hasUrl() {
    return StringUtils.isNotEmpty(resolveUrl());
  }

  private String resolveUrl() {
    final RegionUrlResolver urlResolver = RegionUrlResolver.getInstance();
    final String resolvedUrl = urlResolver.resolve(key);
    return StringUtils.isEmpty(resolvedUrl) ? fallbackUrl : resolvedUrl;
  }

  public void openWith(final String queryStr) {
    openInBrowser(getUrl() + queryStr);
  }

  @Override
  public void load() {
    openInBrowser(getUrl());
  }

  /**
   * Returns null when no URL resolves; otherwise returns a link of the URL plus the query,
   * carrying this opener's check token.
   */
  public HotBackupUrl linkWith(final String queryStr) {
    final String url = getUrl();
    return StringUtils.isEmpty(url) ? null : linkFor(url + queryStr);
  }
}
