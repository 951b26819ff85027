/*
 * Repeating task that launches with the parent's path and fallback path only when
 * WelcomeContext.getLaunchFlag().update(true) reports a change.
 */
package obtator.feature.welcome;

/**
* Launch retrying task
*/
class RetryLaunchTask implements Runnable {
    final LaunchTask  parent;
    
    RetryLaunchTask(LaunchTask parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        if (WelcomeContext.getLaunchFlag().update(true)) {
            WelcomeContext.launch(parent.path, parent.fallbackPath, false);
        }
    }
}
