/*
 * A runnable that, when run, calls AuthEventLogger.onServerConnect with the owner and the server
 * handle given at construction.
 */
package obtator.jauthentication;

import obtator.iserver.ServerHandle;

class ServerConnectTask implements Runnable {
   final ServerHandle serverHandle;
   final AuthEventLogger owner;

   ServerConnectTask(AuthEventLogger owner, ServerHandle serverHandle) {
      this.owner = owner;
      this.serverHandle = serverHandle;
   }

   public void run() {
      AuthEventLogger.onServerConnect(this.owner, this.serverHandle);
   }
}
