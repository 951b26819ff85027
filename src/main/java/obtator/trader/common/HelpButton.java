/*
 * Builds a help button with the launcher button UI and no decorations. It uses the look and feel's
 * help icon, or a bundled fallback, shows a localized tooltip, and loads the given BrowserLauncher
 * when clicked.
 */
package obtator.trader.common;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;

import trader.common.ImageProvider;
import obtator.ji18n.Messages;
import obtator.jtscomponents.plaf.LauncherBaseButtonUI;
import obtator.jutils.AppLog;

class HelpButton extends JButton
{
    public HelpButton(BrowserLauncher callback)
    {
        this(new CallbackActionListener(callback));
    }

    private HelpButton(ActionListener callback)
    {
        this.setUI((ButtonUI) LauncherBaseButtonUI.createUI(this));
        ComponentUtils.stripButtonDecorations((AbstractButton) this);

        ImageProvider helpIcon = (ImageProvider) UIManager.get("RootPane.helpShortcutIcon");

        // If the look and feel sets no icon under this key, the bundled help icon is used and the
        // fallback is logged before the icon calls below.
        if (helpIcon == null)
        {
            helpIcon = IconResources.helpIcon;
            AppLog.logInfoMessage(
                                  "UIManager key \"RootPane.helpShortcutIcon\" has not been set, using default.");
        }

        this.setIcon(helpIcon.getIcon());
        this.setRolloverIcon(helpIcon.getRolloverIcon());
        this.setToolTipText(Messages.get("User_Guide"));
        // A null listener leaves a button that shows its icon but does nothing on click.
        if (callback != null)
        {
            addActionListener(callback);
        }
    }
}
