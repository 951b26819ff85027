package obtator.jutils;

/**
 * Packs the dialog and centers it on the screen
 */
class DialogShowTask implements Runnable {
    
    final LoginTask dialog;

    DialogShowTask(LoginTask dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.pack();
        StringUtils.centerOnScreen(dialog);
    }

}
