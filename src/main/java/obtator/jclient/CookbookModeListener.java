/*
 * Applies the mode picked in the login frame's cookbook combo to the frame's login context. When
 * isInteractive is true, a selection that is not a WebRegionMgr$CookbookMode, or a context that is
 * not a BaseLoginContext, is logged as a warning and nothing is set. The mode check runs first, so
 * a bad mode is reported without the context being looked at.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jclient.login.BaseLoginContext;
import obtator.jclient.login.LoginEnvironment;
import obtator.trader.common.url.WebRegionMgr$CookbookMode;

/**
 * Update the region mode of the client.
 */
class CookbookModeListener implements ActionListener {

    final LoginFrame owner;

    CookbookModeListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        final boolean b = LoginFrame.isInteractive();
        final Object mode = LoginFrame.getCookbookCombo(owner).getSelectedItem();
        // Computed once because both branches need it. In the non-interactive branch it guards
        // only the cast of the mode, not the cast of the context.
        final boolean isMode = mode instanceof WebRegionMgr$CookbookMode;
        if (b) {
            if (!isMode) {
                LoginFrame.getLogger().warn("unexpected mode [" + mode + "]");
                return;
            }
            LoginEnvironment type = owner.getLoginType();
            if (!(type instanceof BaseLoginContext)) {
                LoginFrame.getLogger().warn("unexpected context [" + owner.getLoginType() + "]");
                return;
            }
            // The context is fetched again here, so the cast below applies to what getLoginType
            // returns at this moment.
            type = owner.getLoginType();
            ((BaseLoginContext) type).setCookbookMode((WebRegionMgr$CookbookMode) mode);
            return;
        }
        // with the flag off the mode is applied unchecked and both warnings follow
        if (isMode) {
            ((BaseLoginContext) owner.getLoginType()).setCookbookMode((WebRegionMgr$CookbookMode) mode);
        }
        LoginFrame.getLogger().warn("unexpected context [" + owner.getLoginType() + "]");
        LoginFrame.getLogger().warn("unexpected mode [" + mode + "]");
    }
}
