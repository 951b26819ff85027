/*
 * A StyledLabel with login-screen colors. The gray and mode colors come from UIManager keys, the
 * emphasis color is white in test mode when the owning LoginFrame allows demo, and the label
 * counts as simulated whenever LoginDialogManager is enabled.
 */
package obtator.jclient;

import java.awt.Color;

import javax.swing.UIManager;

import obtator.jtscomponents.StyledLabel;

class TradingModeLabel extends StyledLabel {
    final LoginFrame owner;

    TradingModeLabel(LoginFrame owner, String prefix, String modeText) {
        super(prefix, modeText);
        this.owner = owner;
    }

    @Override
    protected Color getGrayForeground() {
        return UIManager.getColor("ModerngrayText.foreground03");
    }

    @Override
    protected Color getModeForeground() {
        return UIManager.getColor("ModernLoginTradingMode.foreground");
    }

    @Override
    protected Color getEmphasisForeground() {
        if ((!LoginFrame.isNotTestMode()) && (owner.isDemoAllowed())) {
            return Color.WHITE;
        }
        // Outside that case, StyledLabel's own emphasis color is used.
        return super.getEmphasisForeground();
    }

    @Override
    protected boolean isSimulated() {
        return LoginDialogManager.isEnabled();
    }
}
