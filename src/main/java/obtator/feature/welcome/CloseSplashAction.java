/*
 * Action that closes its owning splash screen when performed; the event itself is ignored.
 */
package obtator.feature.welcome;

import java.awt.event.ActionEvent;

class CloseSplashAction extends obtator.trader.action.NamedAction {
    final SplashScreen owner;

    CloseSplashAction(final SplashScreen owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ignore) {
        this.owner.closeSplashScreen();
    }
}
