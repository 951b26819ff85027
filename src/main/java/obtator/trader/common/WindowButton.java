package obtator.trader.common;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

import trader.common.ImageProvider;

/**
 * WindowButtons creates this as its close button, appended after any help button.
 */
class WindowButton extends JButton
{
    private WindowButton(Window window)
    {
        ImageProvider closeIcon = IconResources.closeIcon;
        setIcon(closeIcon.getIcon());
        setRolloverIcon(closeIcon.getRolloverIcon());
        ComponentUtils.stripButtonDecorations(this);
        // A click closes the window the way its title bar does, so its close operation and
        // window listeners apply.
        addActionListener(e -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
    }

    WindowButton(Window window, IconChangeListener iconChangeListener)
    {
        this(window);
    }
}
