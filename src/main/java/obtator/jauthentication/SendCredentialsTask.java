/*
 * Sends credentials for the owner's connection id, but only when the owner's connection is an
 * AuthConnection. Other connection types, and null, are skipped.
 */
package obtator.jauthentication;

import obtator.jauthentication.AuthConnection;
import obtator.jconnection.Connection;

class SendCredentialsTask implements Runnable {
   final AuthEventLogger owner;

   SendCredentialsTask(AuthEventLogger owner) {
      this.owner = owner;
   }

   public void run() {
      String[] guard = Guard.getStrings();
      Connection connection = AuthEventLogger.getConnection(this.owner);
      if(guard == null) {
         if(!(connection instanceof AuthConnection)) {
            return;
         }

         connection = AuthEventLogger.getConnection(this.owner);
      }

      ((AuthConnection)connection).sendCredentials(this.owner.getConnectionId());
   }
}
