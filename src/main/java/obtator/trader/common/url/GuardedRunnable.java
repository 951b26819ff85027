/*
 * Wraps a task so MiscUrls' request state is reset first; the task then runs at once if the server
 * bridge is ready, and otherwise it is queued through StringUtils.invokeLater.
 */
package obtator.trader.common.url;

import obtator.iserver.ServerBridgeProvider;
import obtator.jutils.StringUtils;

final class GuardedRunnable implements Runnable {

   final Runnable task;

   GuardedRunnable(Runnable task) {
      this.task = task;
   }

   @Override
   public void run() {
      MiscUrls.resetRequestState();
      String[] cachedArgs = UrlBase.getCachedArgs();
      if(this.task != null) {
         if(ServerBridgeProvider.getInstance().isReady()) {
            this.task.run();
            if(cachedArgs != null) {
               return;
            }
         }

         StringUtils.invokeLater(this.task);
      }
   }
}
