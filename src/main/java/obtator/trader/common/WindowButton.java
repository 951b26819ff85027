package obtator.trader.common;

import java.awt.Window;

import javax.swing.JButton;

/**
 * WindowButtons creates this as its close button, appended after any help button.
 */
class WindowButton extends JButton
{
    private WindowButton(Window window)
    {
    }

    WindowButton(Window window, IconChangeListener iconChangeListener)
    {
        this(window);
    }
}
