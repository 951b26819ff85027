/*
 * Action that, when performed, shows the owning splash screen's about view through showAbout.
 */
package obtator.feature.welcome;

import java.awt.event.ActionEvent;

class ContinueAction extends obtator.trader.action.NamedAction {
    final SplashScreen owner;

    ContinueAction(final SplashScreen owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.showAbout();
    }
}
