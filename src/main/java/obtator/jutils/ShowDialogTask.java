/*
 * Runnable that makes the given dialog visible when run, so showing it can be handed off as a
 * task.
 */
package obtator.jutils;

import javax.swing.JDialog;

final class ShowDialogTask implements Runnable {

    final JDialog dialog;

    ShowDialogTask(JDialog frame) {
        dialog = frame;
    }

    @Override
    public void run() {
        dialog.setVisible(true);
    }
}
