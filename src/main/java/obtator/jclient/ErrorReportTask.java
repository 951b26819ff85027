/*
 * Runnable whose description is fixed when it is built. When run, it shows that text in a modal
 * error dialog titled Login_Error, placed over the window of the login connection's panel.
 */
package obtator.jclient;

import javax.swing.JOptionPane;

import obtator.ji18n.Messages;

/**
 * Shows an error the server reported for the login connection.
 */
class ErrorReportTask implements Runnable {
    final LoginConnection owner;
    final String description;

    ErrorReportTask(LoginConnection owner, String description) {
        this.owner = owner;
        this.description = description;
    }

    @Override
    public void run() {
        JOptionPane.showMessageDialog(LoginConnection.panelOf(owner).getWindow(), description,
                Messages.get("Login_Error"), JOptionPane.ERROR_MESSAGE);
    }
}
