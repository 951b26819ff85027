/*
 * Tries once more to delete the named file when run. If File.delete returns false, which happens
 * for a missing file as well as an undeletable one, it shows an error dialog with no parent window
 * that names the file under a filesystem-error title.
 */
package obtator.jclient;

import java.io.File;

import obtator.ji18n.Messages;
import obtator.jutils.DialogUtils;

/**
 * Retry deleting a file; show an error dialog when it still cannot be deleted.
 */
class FailFileDeleteTask implements Runnable {

    final String fileName;
    
    final LoginFrame owner;

    FailFileDeleteTask(final LoginFrame owner, final String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }
    
    @Override
    public void run() {
        if (new File(fileName).delete()) {
            return;
        }
        DialogUtils.showErrorDialog(null, 
                Messages.getMessage("Could_not_delete_file", fileName), 
                1,
                Messages.getMessage("Filesystem_error"),
                false);
    }
}
