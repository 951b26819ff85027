/*
 * Runs a FocusRestoreTask's post-login task as its own later event-queue step.
 */
package obtator.jtscomponents.plaf;

class CallbackRunner implements Runnable {

    CallbackRunner( FocusRestoreTask focusTask) {
        this.focusTask = focusTask;
    }

    final FocusRestoreTask focusTask;

    @Override
    public void run() {
        focusTask.task.run();
    }
}
