package obtator.jclient;

/**
 * Brings the dialog itself to front, bypassing its group.
 */
class ToFrontRunnable implements Runnable {
    final BaseGroupDialog dialog;

    /**
     * Keeps only the dialog, so each run raises it again and the task can be reused.
     */
    ToFrontRunnable(BaseGroupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.internalToFront();
    }
}
