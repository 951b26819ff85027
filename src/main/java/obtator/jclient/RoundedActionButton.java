/*
 * An icon-only action button drawn by LauncherRoundedButtonUI. Its icon follows the current theme:
 * the dark-theme icon when the theme name is "dark", the light one otherwise. updateUI picks the
 * icon again, and the preferred size is exactly the icon's size.
 */
package obtator.jclient;

import java.awt.Dimension;

import javax.swing.Icon;

import trader.common.ImageProvider;
import obtator.jtscomponents.NamedButton;
import obtator.jtscomponents.plaf.LauncherRoundedButtonUI;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.trader.action.TraderAction;
import obtator.trader.common.IconResources;

class RoundedActionButton extends NamedButton {
    public RoundedActionButton(TraderAction action) {
        super(action);
        // The rounded UI is installed after the NamedButton constructor, replacing the UI set up
        // there.
        setUI(LauncherRoundedButtonUI.createUI(this));
        setIcon(getThemeIcon().getIcon());
        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        setContentAreaFilled(false);
        setFocusable(false);
        setBorderPainted(false);
        LauncherRoundedButtonUI.setShowRolloverAlways(this, true);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Choosing the icon again on each UI update lets a theme switch swap it.
        setIcon(getThemeIcon().getIcon());
    }

    @Override
    public Dimension getPreferredSize() {
        Icon icon = getIcon();
        // A 24 by 24 icon gives a 24 by 24 button with no padding; without an icon the normal size
        // is used.
        return (icon != null) ? new Dimension(icon.getIconWidth(), icon.getIconHeight()) : super.getPreferredSize();
    }

    private ImageProvider getThemeIcon() {
        return "dark".equals(ThemeManager.getCurrentName())
                ? IconResources.DARK_THEME_ICON
                : IconResources.LIGHT_THEME_ICON;
    }
}
