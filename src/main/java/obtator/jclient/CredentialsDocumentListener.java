/*
 * Reacts to every kind of edit to a credentials field, whether insert, remove or attribute change.
 * Each time, it has the login frame update its login switch first and then its login button state.
 */
package obtator.jclient;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class CredentialsDocumentListener
implements DocumentListener {
    final LoginFrame owner;

    CredentialsDocumentListener(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void removeUpdate(DocumentEvent documentEvent) {
        this.owner.updateLoginSwitch();
        this.owner.updateLoginButtonState();
    }

    @Override
    public void insertUpdate(DocumentEvent documentEvent) {
        this.owner.updateLoginSwitch();
        this.owner.updateLoginButtonState();
    }

    @Override
    public void changedUpdate(DocumentEvent documentEvent) {
        this.owner.updateLoginSwitch();
        this.owner.updateLoginButtonState();
    }
}
