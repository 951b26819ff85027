/*
 * A runnable that calls AuthEventLogger.onStop for its owner when run.
 */
package obtator.jauthentication;

class ServiceStopTask implements Runnable {
   final AuthEventLogger owner;

   ServiceStopTask(AuthEventLogger owner) {
      this.owner = owner;
   }

   public void run() {
      AuthEventLogger.onStop(this.owner);
   }
}
