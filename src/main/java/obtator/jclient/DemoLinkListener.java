/*
 * Ties the demo link to the login frame. Any action event, whatever its source or details, calls
 * onNoUsernameLoginToDemo on the owner.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Start a demo login without a username.
 */
class DemoLinkListener implements ActionListener {

    final LoginFrame owner;

    DemoLinkListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        owner.onNoUsernameLoginToDemo();
    }


}
