package obtator.jauthentication;

/**
 * Lets MobileTokenTask's authentication run as a Runnable on the UI dispatcher.
 */
class AuthTaskRunner implements Runnable {

   final MobileTokenTask task;

   AuthTaskRunner( MobileTokenTask task ) {
      this.task = task;
   }

   @Override
   public void run() {
      MobileTokenTask.authenticate( task );
   }
}
