/*
 * Timed task that hides a WanLoginChecker's WAN label; in test mode it does so only while the
 * checker's message is still SUCCESS.
 */
package obtator.jclient;

import obtator.jclient.LoginFrame.WanMessage;

class WanTimeoutTask implements Runnable {
   final WanLoginChecker checker;

   WanTimeoutTask(WanLoginChecker checker) {
      this.checker = checker;
   }

   @Override
   public void run() {
      boolean notTestMode = LoginFrame.isNotTestMode();
      WanLoginChecker target = this.checker;
      if (!notTestMode) {
         if (WanLoginChecker.getMessage(target) != WanMessage.SUCCESS) {
            return;
         }

         target = this.checker;
      }

      WanLoginChecker.hide(target);
   }
}
