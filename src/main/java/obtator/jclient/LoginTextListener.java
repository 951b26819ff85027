/*
 * Key handler that puts the chosen key into the login window's user field and then starts the
 * login.
 */
package obtator.jclient;

import obtator.jtscomponents.KeyHandler;
import obtator.jtscomponents.KeyProvider;

class LoginTextListener implements KeyHandler {
    final LoginWindow owner;

    LoginTextListener(final LoginWindow owner) {
        this.owner = owner;
    }

    @Override
    public void handleKey(final KeyProvider ev) {
        owner.getUserField().setText(ev.getKey());
        owner.onLogin();
    }
}
