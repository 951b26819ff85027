package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fills the proxy fields from the detected system proxy, telling the user when none is found.
 */
class ProxyLookupListener implements ActionListener {
    final LoginFrame owner;

    ProxyLookupListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event is not read; each press runs a fresh proxy detection with the flag set.
        owner.detectProxy(true);
    }
}
