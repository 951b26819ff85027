/*
 * A runnable that calls AuthEventLogger.onStart for its owner when run.
 */
package obtator.jauthentication;

class ServiceStartTask implements Runnable {
   final AuthEventLogger owner;

   ServiceStartTask(AuthEventLogger owner) {
      this.owner = owner;
   }

   public void run() {
      AuthEventLogger.onStart(this.owner);
   }
}
