package obtator.jclient;

import obtator.ji18n.Messages;
import obtator.jutils.DialogUtils;

/**
 * Show an error dialog when a file could not be deleted.
 */
class FileErrorRunnable implements Runnable {

    final String fileName;
    
    final LoginFrame owner;

    FileErrorRunnable(final LoginFrame owner, final String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }
    
    @Override
    public void run() {
        // There is no parent window, so the dialog is not tied to the frame; the 1 and false are
        // passed through as given.
        DialogUtils.showErrorDialog(null, 
                Messages.getMessage("Could_not_delete_file", fileName), 
                1,
                Messages.getMessage("Filesystem_error"),
                false);
    }
}
