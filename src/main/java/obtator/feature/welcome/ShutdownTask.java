package obtator.feature.welcome;

/**
* Application shutting down task
*/
final class ShutdownTask implements Runnable {
   
   ShutdownTask() {}
   
   public void run() {
       // Holds no state and only delegates to WelcomeContext.shutdown.
       WelcomeContext.shutdown();
   }
}
