/*
 * Reveals an auth dialog that is not closing. It packs and centers the window, shifts it by 100
 * through AuthDialogBase.shiftWindow when welcome ads are enabled and the current ad has been
 * fetched, then brings it to the front.
 */
package obtator.jauthentication;

import obtator.feature.welcome.ads.AdManager;
import obtator.feature.welcome.ads.AdImageContainer;
import obtator.jsetting.Settings;
import obtator.jutils.StringUtils;

class WindowRevealTask implements Runnable {
   final AuthDialogBase window;

   WindowRevealTask(AuthDialogBase window) {
      this.window = window;
   }

   public void run() {
      String[] guard = Guard.getStrings();
      // A window that is already closing is left alone, so it is neither packed nor raised.
      boolean condition = this.window.closing;
      if(guard == null) {
         if(condition) {
            return;
         }

         this.window.pack();
         StringUtils.centerWindow(this.window);
         condition = Settings.isWelcomeAdsEnabled();
      }

      if(condition) {
         AdManager ad = AdImageContainer.getCurrentAd();
         if(guard == null) {
            // With ads enabled but no current ad, the window is raised without shifting.
            if(ad == null) {
               this.window.toFront();
               return;
            }

            ad = AdImageContainer.getCurrentAd();
         }

         if(ad.getFetched()) {
            AuthDialogBase.shiftWindow(this.window, this.window, 100);
         }
      }

      this.window.toFront();
   }
}
