package obtator.jutils;

/**
 * Packs the dialog and centers it on the screen
 */
class PackAndCenterTask implements Runnable {
    
    final LoginTask dialog;

    PackAndCenterTask(LoginTask dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.pack();
        StringUtils.centerOnScreen(dialog);
    }

}
