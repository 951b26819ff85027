/*
 * Browser link around one path string: getUrl returns the path or an empty string, and load opens
 * the result through openInBrowser. forPath builds links into the download server's classes
 * folder. The static cachedArgs array, set non-null when the class loads, is a switch that several
 * methods here and elsewhere in the package branch on.
 */
package obtator.trader.common.url;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jsetting.JtsSettings;
import obtator.jutils.HotBackupUrl;
import obtator.jutils.StringUtils;
import obtator.jutils.UrlCreator.CheckHbSitesToken;
import obtator.trader.common.BrowserLauncher;

public class UrlBase extends BrowserLauncher {

   private static final Logger LOG2 = LogManager.getLogger();
   public static final UrlBase systemStatus;
   private final String path;
   private static String[] cachedArgs;

   /** The download URL of a file from the classes folder of the download server. */
   public static UrlBase forPath(String path) {
      String[] cached = getCachedArgs();
      String root = "https://";
      String peerHostname = JtsSettings.getInstance().getPeerInfo().getHostname();
      // With cached args set, a peer hostname ending in .cn picks the .cn download host and any
      // other picks the default host, both with https. With them null, the peer hostname itself,
      // without a scheme, becomes the root, and path a.jar becomes root/java/classes/a.jar.
      if(cached != null) {
         if(isChinesePeer(peerHostname)) {
            root = root + "download.broker-cn.example";
            LOG2.info("Chinese peer detected (\'{}\'): switching download root to \'{}\'.", peerHostname, root);
         } else {
            root = root + "download2.broker.example";
         }
      } else {
         root = peerHostname;
      }

      LOG2.debug("peerHostname={},downloadRoot={}", peerHostname, root);
      return new UrlBase(root + "/java/classes/" + path, CheckHbSitesToken.DO_NOT_CHECK_HB_SITES);
   }

   protected UrlBase(String path, CheckHbSitesToken checkHbSitesToken) {
      super(checkHbSitesToken);
      this.path = path;
   }

   @Override
   public String getUrl() {
      String[] cached = getCachedArgs();
      boolean usable = HotBackupUrl.isUrl(this.path);
      if(cached != null) {
         if(!usable) {
            LOG2.warn("IBResourceUrl.stringLink(): path is relative [m_defaultPath={}].", this.path);
         }

         // With cached args set, any non-empty path is returned, even one HotBackupUrl does not
         // accept as a URL; with them null, only an accepted URL is returned.
         usable = StringUtils.isNotEmpty(this.path);
      }

      String url = usable?this.path:"";
      return url;
   }

   public void open() {
      load();
   }

   public HotBackupUrl toHotBackupUrl() {
      return defaultLink();
   }

   @Override
   public void load() {
      openInBrowser(this.getUrl());
   }

   public static boolean isChinesePeer(String peerHostname) {
      String[] cached = getCachedArgs();
      if(cached != null && peerHostname == null) {
         return false;
      }

      // matches needs the whole string to fit, so a.cn gives true while cn or a.cn.net gives
      // false.
      return peerHostname.matches(".+?\\.cn");
   }

   static {
      setCachedArgs(new String[2]);
      systemStatus = new UrlBase("https://www.broker.example/en/software/systemStatus.php", CheckHbSitesToken.DO_NOT_CHECK_HB_SITES);
   }

   public static void setCachedArgs(String[] args) {
      UrlBase.cachedArgs = args;
   }

   public static String[] getCachedArgs() {
      return cachedArgs;
   }
}
