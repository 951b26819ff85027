package obtator.jauthentication;

import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.List;

import obtator.autoupdate.InstallerType;
import obtator.jutils.CollectionUtils;
import obtator.trader.common.tag.LocalizedTag;

/**
 * Fluent settings for an authentication dialog. Each setter returns this so calls can be chained.
 */
public class AuthConfig2 {
   private LocalizedTag tag;
   private boolean allowCancel;
   private boolean showHeader;
   private boolean showLogo;
   private String subtitle;
   private BufferedImage banner;
   private List<AuthToken> options;
   private AuthToken selectedOption;
   private boolean autoLogin;
   private boolean rememberUser;
   private boolean whiteLabel;
   private boolean showAds;
   private int timeout;
   private int retries;
   private int attempts;
   private boolean modal = true;

   public LocalizedTag getTag() {
      return this.tag;
   }

   public boolean isAllowCancel() {
      return this.allowCancel;
   }

   public boolean isShowHeader() {
      return this.showHeader;
   }

   public boolean isShowLogo() {
      return this.showLogo;
   }

   public String getSubtitle() {
      return this.subtitle;
   }

   public BufferedImage getBanner() {
      return this.banner;
   }

   public List<AuthToken> getOptions() {
      return this.options;
   }

   public AuthToken getSelectedOption() {
      return this.selectedOption;
   }

   public boolean isAutoLogin() {
      return this.autoLogin;
   }

   public boolean isRememberUser() {
      return this.rememberUser;
   }

   public boolean isWhiteLabel() {
      return this.whiteLabel;
   }

   public boolean isShowAds() {
      return this.showAds;
   }

   public int getTimeout() {
      return this.timeout;
   }

   public int getRetries() {
      return this.retries;
   }

   public int getAttempts() {
      return this.attempts;
   }

   public AuthConfig2 setTag(LocalizedTag tag) {
      this.tag = tag;
      return this;
   }

   public AuthConfig2 setAllowCancel(boolean allowCancel) {
      this.allowCancel = allowCancel;
      return this;
   }

   public AuthConfig2 setShowHeader(boolean showHeader) {
      this.showHeader = showHeader;
      return this;
   }

   public AuthConfig2 setShowLogo(boolean showLogo) {
      this.showLogo = showLogo;
      return this;
   }

   public AuthConfig2 setAutoLogin(boolean autoLogin) {
      this.autoLogin = autoLogin;
      return this;
   }

   public AuthConfig2 setRememberUser(boolean rememberUser) {
      this.rememberUser = rememberUser;
      return this;
   }

   public AuthConfig2 setSubtitle(String subtitle) {
      this.subtitle = subtitle;
      return this;
   }

   public AuthConfig2 setBanner(BufferedImage banner) {
      this.banner = banner;
      return this;
   }

   public AuthConfig2 setOptions(List<AuthToken> options) {
      this.options = options;
      return this;
   }

   public AuthConfig2 setSelectedOption(AuthToken selectedOption) {
      this.selectedOption = selectedOption;
      return this;
   }

   public AuthConfig2 setWhiteLabel(boolean whiteLabel) {
      this.whiteLabel = whiteLabel;
      return this;
   }

   public AuthConfig2 setShowAds(boolean showAds) {
      this.showAds = showAds;
      return this;
   }

   public AuthConfig2 setTimeout(int timeout) {
      this.timeout = timeout;
      return this;
   }

   public AuthConfig2 setRetries(int retries) {
      this.retries = retries;
      return this;
   }

   /** False when the caller waits for the dialog's result without blocking. */
   public AuthConfig2 withModal(boolean modal) {
      this.modal = modal;
      return this;
   }

   public AuthConfig2 setAttempts(int attempts) {
      this.attempts = attempts;
      return this;
   }

   /**
    * Defaults are timeout 5, retries 5 and attempts 3. All flags start false except whiteLabel.
    */
   public AuthConfig2() {
      String[] guard = Guard.getStrings();
      this.timeout = 5;
      this.retries = 5;
      this.attempts = 3;
      boolean whiteLabeled = InstallerType.getInstance().isInstall4jWhiteLabeled();
      if(guard == null) {
         // The installer flag is inverted here, so whiteLabel is true exactly when the install4j
         // build is not white-labeled.
         whiteLabeled = !whiteLabeled;
      }

      this.whiteLabel = whiteLabeled;
   }

   /**
    * Returns null for a null or empty option list, or when no option is selectable. Otherwise it
    * returns any selectable option. findAny on a sequential stream gives the first one, but that
    * order is not guaranteed.
    */
   public AuthToken findDefaultOption() {
      String[] guard = Guard.getStrings();
      return CollectionUtils.isNullOrEmpty((Collection)this.options)?null:(AuthToken)this.options.stream().filter(AuthConfig2::isOptionEnabled).findAny().orElse((AuthToken)null);
   }

   private static boolean isOptionEnabled(AuthToken option) {
      return AuthToken.isSecondFactor(option);
   }
}
