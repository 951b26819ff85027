/*
 * Starts a launch. With a valid path it schedules a repeating RetryLaunchTask with a period of
 * 500; otherwise it launches at once with the fallback path as the main path.
 */
package obtator.feature.welcome;

import obtator.jutils.StringUtils;
import obtator.jutils.thread.ThreadTask;

/**
* Task responsible to launch the application with retry if needed
*/
final class LaunchTask implements Runnable {
   
   final String   path;
   final String   fallbackPath;
   
   LaunchTask(String path, String fallbackPath) {
       this.path          = path;
       this.fallbackPath  = fallbackPath;
   }
   
   public void run() {
       String launchPath = path;
       if (StringUtils.isValid(path)) {
           ThreadTask.scheduleRepeating(500, new RetryLaunchTask(this));
           return;
       } else {
           launchPath = this.fallbackPath;
       }
       // Reached only when path is invalid; that path is still passed as the second argument.
       WelcomeContext.launch(launchPath, path, false);
   }
}
