/*
 * Closes the owner's connection as a deliberate disconnect. Then, when the owner has login
 * information, it stores that login's id in Settings as the last login.
 */
package obtator.jauthentication;

import obtator.jclient.login.LoginRecord;
import obtator.jconnection.DisconnectReason;
import obtator.jsetting.Settings;

class DisconnectTask implements Runnable {
   final AuthEventLogger owner;

   DisconnectTask(AuthEventLogger owner) {
      this.owner = owner;
   }

   public void run() {
      String[] guard = Guard.getStrings();
      AuthEventLogger.getConnection(this.owner).disconnect(this.owner.getConnectionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
      LoginRecord loginInfo = AuthEventLogger.getLoginInfo(this.owner);
      if(guard == null) {
         // With no login record nothing is saved, but the disconnect has already happened.
         if(loginInfo == null) {
            return;
         }

         loginInfo = AuthEventLogger.getLoginInfo(this.owner);
      }

      Settings.storeLastLogin(loginInfo.getLoginId());
   }
}
