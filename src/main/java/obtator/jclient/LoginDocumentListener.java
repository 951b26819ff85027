package obtator.jclient;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class LoginDocumentListener
implements DocumentListener {
    final LoginFrame owner;

    LoginDocumentListener(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void removeUpdate(DocumentEvent documentEvent) {
        this.owner.onPostInit();
        this.owner.updateLoginButtonState();
    }

    @Override
    public void insertUpdate(DocumentEvent documentEvent) {
        this.owner.onPostInit();
        this.owner.updateLoginButtonState();
    }

    @Override
    public void changedUpdate(DocumentEvent documentEvent) {
        this.owner.onPostInit();
        this.owner.updateLoginButtonState();
    }
}
