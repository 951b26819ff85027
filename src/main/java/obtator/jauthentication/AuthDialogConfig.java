/*
 * Holds the settings for an authentication dialog. The constructor fills the counts with defaults
 * and sets the white-label flag from the installer. The token list drives findDefaultOption, which
 * picks one second-factor option from it or returns null.
 */
package obtator.jauthentication;

import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.List;

import obtator.autoupdate.InstallerType;
import obtator.jutils.CollectionUtils;
import obtator.trader.common.tag.LocalizedTag;

public class AuthDialogConfig {
   private LocalizedTag tag;
   private boolean allowCancel;
   private boolean showHeader;
   private boolean showLogo;
   private String subtitle;
   private BufferedImage banner;
   /**
    * Token choices. They may be null or empty, and findDefaultOption treats both cases the same
    * way by returning null.
    */
   private List<AuthToken> options;
   private AuthToken selectedOption;
   private boolean autoLogin;
   private boolean rememberUser;
   private boolean whiteLabel;
   private boolean showAds;
   /**
    * Timeout and retries start at 5 and attempts at 3, all set in the constructor.
    */
   private int timeout;
   private int retries;
   private int attempts;
   /**
    * Starts true, and only withModal changes it.
    */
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

   /**
    * Each setter stores its value and returns this, so a whole config can be built in one chained
    * expression.
    */
   public AuthDialogConfig setTag(LocalizedTag tag) {
      this.tag = tag;
      return this;
   }

   public AuthDialogConfig setAllowCancel(boolean allowCancel) {
      this.allowCancel = allowCancel;
      return this;
   }

   public AuthDialogConfig setShowHeader(boolean showHeader) {
      this.showHeader = showHeader;
      return this;
   }

   public AuthDialogConfig setShowLogo(boolean showLogo) {
      this.showLogo = showLogo;
      return this;
   }

   public AuthDialogConfig setAutoLogin(boolean autoLogin) {
      this.autoLogin = autoLogin;
      return this;
   }

   public AuthDialogConfig setRememberUser(boolean rememberUser) {
      this.rememberUser = rememberUser;
      return this;
   }

   public AuthDialogConfig setSubtitle(String subtitle) {
      this.subtitle = subtitle;
      return this;
   }

   public AuthDialogConfig setBanner(BufferedImage banner) {
      this.banner = banner;
      return this;
   }

   public AuthDialogConfig setOptions(List<AuthToken> options) {
      this.options = options;
      return this;
   }

   public AuthDialogConfig setSelectedOption(AuthToken selectedOption) {
      this.selectedOption = selectedOption;
      return this;
   }

   public AuthDialogConfig setWhiteLabel(boolean whiteLabel) {
      this.whiteLabel = whiteLabel;
      return this;
   }

   public AuthDialogConfig setShowAds(boolean showAds) {
      this.showAds = showAds;
      return this;
   }

   public AuthDialogConfig setTimeout(int timeout) {
      this.timeout = timeout;
      return this;
   }

   public AuthDialogConfig setRetries(int retries) {
      this.retries = retries;
      return this;
   }

   /** False when the caller waits for the dialog's result without blocking. */
   public AuthDialogConfig withModal(boolean modal) {
      this.modal = modal;
      return this;
   }

   public AuthDialogConfig setAttempts(int attempts) {
      this.attempts = attempts;
      return this;
   }

   /**
    * Fills the three counts first, then reads the installer's white-label flag. When
    * Guard.getStrings() returns null, the stored flag is the negation of that installer flag;
    * otherwise it is stored as read.
    */
   public AuthDialogConfig() {
      String[] guard = Guard.getStrings();
      this.timeout = 5;
      this.retries = 5;
      this.attempts = 3;
      boolean whiteLabeled = InstallerType.getInstance().isInstall4jWhiteLabeled();
      if(guard == null) {
         whiteLabeled = !whiteLabeled;
      }

      this.whiteLabel = whiteLabeled;
   }

   /**
    * Returns null for a null or empty list. Otherwise it streams the options and returns one that
    * AuthToken.isSecondFactor accepts, or null when none does. findAny does not promise the first
    * match, so with several second-factor options any of them may come back.
    */
   public AuthToken findDefaultOption() {
      String[] guard = Guard.getStrings();
      return CollectionUtils.isNullOrEmpty((Collection)this.options)?null:(AuthToken)this.options.stream().filter(AuthDialogConfig::isOptionEnabled).findAny().orElse((AuthToken)null);
   }

   /**
    * Used as the stream filter in findDefaultOption. An option counts as enabled exactly when
    * AuthToken.isSecondFactor returns true for it.
    */
   private static boolean isOptionEnabled(AuthToken option) {
      return AuthToken.isSecondFactor(option);
   }
}
