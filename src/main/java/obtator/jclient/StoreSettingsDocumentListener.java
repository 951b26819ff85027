/*
 * Document listener that refreshes the login window's store-settings state after any change to the
 * watched document. Inserts, removals and attribute changes all trigger the same refresh, so the
 * state follows every edit.
 */
package obtator.jclient;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class StoreSettingsDocumentListener implements DocumentListener {
    final LoginWindow owner;

    StoreSettingsDocumentListener(final LoginWindow owner) {
        this.owner = owner;
    }

    @Override
    public void changedUpdate(final DocumentEvent e) {
        LoginWindow.refreshStoreSettingsOf(owner);
    }

    @Override
    public void insertUpdate(final DocumentEvent e) {
        LoginWindow.refreshStoreSettingsOf(owner);
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
        LoginWindow.refreshStoreSettingsOf(owner);
    }
}
