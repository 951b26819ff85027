package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the language dialog from the language button or the flags.
 */
class LanguageButtonListener implements ActionListener {
    final LoginFrame owner;

    /**
     * Holds the frame whose language dialog opens; the button and the flags use the same listener.
     */
    LanguageButtonListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event is not read. Every button or flag click opens the same dialog through the
        // frame's static helper.
        LoginFrame.invokeSelectLanguage(owner);
    }
}
