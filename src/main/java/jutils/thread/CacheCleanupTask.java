/*
 * Timer task bound to one ExpiringCache; each run evicts from that cache through
 * ExpiringCache.runEviction.
 */
package jutils.thread;

import jutils.async.CallbackTimerTask;

class CacheCleanupTask extends CallbackTimerTask {
    final ExpiringCache owner;

    CacheCleanupTask(ExpiringCache lib) {
        owner = lib;
    }

    public void run() {
        ExpiringCache.runEviction( owner);
    }
}
