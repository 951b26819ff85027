/*
 * Builds a splash screen launcher button from a named action and an icon provider. It uses the
 * rounded launcher UI with rollover always shown, no content fill, no border and no focus. Its
 * preferred size is exactly the icon's size when an icon is set, so no padding surrounds it;
 * without an icon, normal button sizing applies.
 */
package obtator.feature.welcome;

import java.awt.Dimension;

import javax.swing.Icon;

import obtator.jtscomponents.NamedButton;
import obtator.jtscomponents.plaf.LauncherRoundedButtonUI;

class LauncherButton extends NamedButton {
    final SplashScreen owner;

    public LauncherButton(final SplashScreen owner, final obtator.trader.action.NamedAction namedAction, final trader.common.ImageProvider icon) {
        super(namedAction);
        this.owner = owner;

        this.setUI(LauncherRoundedButtonUI.createUI(this));

        this.setIcon(icon.getIcon());
        this.setAlignmentX(0.0f);
        this.setAlignmentY(0.0f);
        this.setContentAreaFilled(false);
        this.setFocusable(false);
        this.setBorderPainted(false);
        LauncherRoundedButtonUI.setShowRolloverAlways(this, true);
    }

    @Override
    public Dimension getPreferredSize() {
        final Icon icon = this.getIcon();
        return (icon != null) ? new Dimension(icon.getIconWidth(), icon.getIconHeight()) : super.getPreferredSize();
    }
}
