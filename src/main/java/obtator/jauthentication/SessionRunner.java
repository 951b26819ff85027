/*
 * Runnable wrapper that calls SmsResultTask.finish for its owner wherever a Runnable is expected.
 */
package obtator.jauthentication;

class SessionRunner implements Runnable {

   final SmsResultTask owner;

   SessionRunner( SmsResultTask owner ) {
      this.owner = owner;
   }

   @Override
   public void run() {
      SmsResultTask.finish( owner );
   }
}
