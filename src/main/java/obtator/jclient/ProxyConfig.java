/*
 * Holds proxy settings for the client and feeds them into a shared CustomProxySelector. Class
 * loading turns on system proxy lookup and installs that selector as the JVM default, and the
 * singleton constructor copies SOCKS, HTTP and HTTPS proxies from system properties into it.
 * lookupProxy asks the selector for the proxy of a fixed web address and records the first HTTP
 * one as host and port. setHttpProxy and clearHttpProxy change the http and https entries
 * together.
 */
package obtator.jclient;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;

import obtator.jutils.AppLog;
import obtator.jutils.CustomProxySelector;
import obtator.jutils.StringUtils;

public class ProxyConfig
{
  private String proxyHost;
  private int proxyPort;
  private static final ProxyConfig INSTANCE = new ProxyConfig();

  /**
   * Static initialisers run in text order, so INSTANCE is built before this block and its
   * constructor's setProxy calls reach the selector before it becomes the JVM default.
   */
  static
  {
    System.setProperty("java.net.useSystemProxies", "true");
    ProxySelector.setDefault(CustomProxySelector.getInstance());
    logProxy("PROXY Installed custom selector");
  }

  public String getProxyHost()
  {
    return this.proxyHost;
  }

  public int getProxyPort() {
    return this.proxyPort;
  }

  private ProxyConfig()
  {
    // The field is still null during the one construction from the static initialiser, so only a
    // later construction throws.
    if (INSTANCE != null) {
      throw new AssertionError();
    }
    loadSocksProperties();
    loadHttpProxies();
  }

  public static ProxyConfig getInstance() {
    return INSTANCE;
  }

  public void lookupProxy()
  {
    boolean bool = LoginFrame.isNotTestMode();
    try {
      URI localURI = new URI("http://www.tradingdesk.example");
      for (Proxy localProxy : CustomProxySelector.instance.select(localURI))
      {
        // Outside test mode the loop returns on the first proxy without recording anything, so
        // host and port keep their earlier values, which are null and 0 until a lookup succeeds.
        if (bool) {
          return;
        }
        if (localProxy.type() != Proxy.Type.HTTP) {
          continue;
        }
        InetSocketAddress localInetSocketAddress = (InetSocketAddress)localProxy.address();
        this.proxyHost = localInetSocketAddress.getHostName();
        this.proxyPort = localInetSocketAddress.getPort();
        logProxy("PROXY Lookup found " + this.proxyHost + ":" + this.proxyPort);
        return;
      }
    } catch (Exception localException) {
      AppLog.logThrowableInfo(localException);
    }
  }

  private void loadSocksProperties()
  {
    String str1 = System.getProperty("socksProxyHost");
    String str2 = System.getProperty("socksProxyPort");
    setProxy(str1, str2, "socket", Proxy.Type.SOCKS);
  }

  private void loadHttpProxies()
  {
    String str1 = System.getProperty("http.proxyHost");
    String str2 = System.getProperty("http.proxyPort");
    setProxy(str1, str2, "http", Proxy.Type.HTTP);

    String str3 = System.getProperty("https.proxyHost");
    String str4 = System.getProperty("https.proxyPort");
    // The https entry falls back to the http.* properties when the https.* pair is missing or
    // invalid.
    if (!setProxy(str3, str4, "https", Proxy.Type.HTTP))
      setProxy(str1, str2, "https", Proxy.Type.HTTP);
  }

  /** True when host or port differ from the proxy in use. */
  public boolean isChanged(String host, int port)
  {
    return !StringUtils.isEqual(host, getProxyHost()) || port != getProxyPort();
  }

  public void setHttpProxy(String paramString, int paramInt)
  {
    Proxy localProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(paramString, paramInt));
    CustomProxySelector.getInstance().setProxy("http", localProxy);
    CustomProxySelector.getInstance().setProxy("https", localProxy);
    logProxy("PROXY Set HTTP proxy " + paramString + ":" + paramInt);
  }

  public void clearHttpProxy(String paramString)
  {
    CustomProxySelector.getInstance().clearProxy("http");
    CustomProxySelector.getInstance().clearProxy("https");
    logProxy("PROXY Cleared HTTP proxy: " + paramString);
  }

  /**
   * Rejects blank hosts, the all-zero address text, and ports that fail the utility check or are
   * not positive; for example, port 0 is refused.
   */
  public boolean isValidProxy(String paramString, int paramInt)
  {
    if (!StringUtils.hasText(paramString))
      return false;
    if (StringUtils.isEqual("000.000.000.000", paramString))
      return false;
    if ((!StringUtils.isValidPort(paramInt)) || (paramInt <= 0)) {
      return false;
    }
    return true;
  }

  private static void logProxy(String paramString)
  {
    AppLog.logDebug(paramString);
  }

  /**
   * Returns false without changing anything when the port text is blank, is not an integer such as
   * "80a", or fails isValidProxy together with the host. paramString3 is the selector key: socket,
   * http or https.
   */
  private boolean setProxy(String paramString1, String paramString2, String paramString3, Proxy.Type paramType)
  {
    if (StringUtils.hasText(paramString2)) {
      try {
        int i = Integer.parseInt(paramString2);
        if (!isValidProxy(paramString1, i)) return false;
        InetSocketAddress localInetSocketAddress = new InetSocketAddress(paramString1, i);
        CustomProxySelector.getInstance().setProxy(paramString3, new Proxy(paramType, localInetSocketAddress));
        logProxy("PROXY Set " + paramType + " proxy (" + paramString3 + ") " + paramString1 + ":" + i);
        return true;
      } catch (NumberFormatException localNumberFormatException) {
        return false;
      }
    }
    return false;
  }
}
