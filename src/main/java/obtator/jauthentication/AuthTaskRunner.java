package obtator.jauthentication;

/**
 * Lets AuthTask2's authentication run as a Runnable on the UI dispatcher.
 */
class AuthTaskRunner implements Runnable {

   final AuthTask2 task;

   AuthTaskRunner( AuthTask2 task ) {
      this.task = task;
   }

   @Override
   public void run() {
      AuthTask2.authenticate( task );
   }
}
