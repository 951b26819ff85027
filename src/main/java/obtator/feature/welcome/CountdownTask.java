/*
 * Updates a status line with a countdown: the seconds left are the outer owner's totalSeconds
 * minus the refresh task's tick count, not below zero. A $sec placeholder in the status is
 * replaced in place; otherwise a localized progress text is appended.
 */
package obtator.feature.welcome;

import obtator.ji18n.Messages;

class CountdownTask implements Runnable {
    
    final SplashRefreshTask owner;
    
    CountdownTask(SplashRefreshTask owner) {
        this.owner = owner;
    }

    public void run() {
        String status = owner.owner.statusText();
        if (status == null) {
            return;
        }
        // For example, 30 total with 12 ticks gives "18", while 35 ticks clamps to "0" and the
        // update is skipped.
        String seconds = 
                String.valueOf(Math.max(owner.owner.totalSeconds() - owner.getTickCount(), 0));
        if ("0".equals(seconds)) {
            return;
        }
        String apply;
        if (status.contains("$sec")) {
            apply = status.replace("$sec", seconds);
        } else {
            apply = Messages.get("Authentication_progress_bar").replace("$sec", seconds);
            apply = status + " " + apply;
        }
        owner.owner.applyStatus(apply, true);
    }
}
