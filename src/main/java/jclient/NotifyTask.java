package jclient;

import obtator.jutils.StringUtils;

final class NotifyTask implements Runnable {
    final Runnable task;
    final Object lock;

    /**
     * Constructor.
     * @param task Task to run before notifying
     * @param lock Lock to notify.
     */
    NotifyTask(final Runnable task, final Object lock) {
        this.task = task;
        this.lock = lock;
    }

    @Override
    public void run() {
        // The lock is notified only after StringUtils.execute returns; if the task throws, this
        // does not notify (Launcher's wrapper sets its flag and notifies in a finally).
        StringUtils.execute(task);
        synchronized (lock) {
            lock.notify();
        }

    }
}
