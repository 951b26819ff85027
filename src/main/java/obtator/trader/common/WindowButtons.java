/*
 * Builds and orders the buttons shown in a window's title area. The constructor adds a help button
 * if a launcher is given, then a close button. For OnTopAware windows it also hands itself to
 * WindowInitializer. addButton keeps an on-top toggle first and a help button right after it, and
 * appends every other button.
 */
package obtator.trader.common;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.AbstractButton;

import obtator.jtscomponents.OnTopAware;
import obtator.jtscomponents.WindowInitializer;

public class WindowButtons
{
    private final Window window;

    public Window getWindow()
    {
        return window;
    }
    
    private final BrowserLauncher closeCallback;

    public BrowserLauncher getCloseCallback()
    {
        return closeCallback;
    }
    
    private final ArrayList<AbstractButton> buttons = new ArrayList<AbstractButton>();

    public ArrayList<AbstractButton> getButtons()
    {
        return buttons;
    }

    public WindowButtons(Window window)
    {
        this(window, null);
    }

    public WindowButtons(Window window, BrowserLauncher closeCallback)
    {
        this.window = window;
        this.closeCallback = closeCallback;
        if (closeCallback != null)
        {
            addHelpButton(closeCallback);
        }
        // Both constructors add the close button, so a toggle or help button added later goes
        // ahead of it.
        addCloseButton();
        if (window instanceof OnTopAware)
        {
            WindowInitializer.initialize(this);
        }
    }

    public boolean isClosable()
    {
        return true;
    }

    public void addButton(AbstractButton button)
    {
        if (button instanceof OnTopToggleButton)
        {
            // Index 0 puts the toggle before any help or close button added earlier.
            buttons.add(0, button);
        }
        else if (button instanceof HelpButton)
        {
            // the help button goes right after a leading on-top toggle
            int offset = 0;
            if (!buttons.isEmpty() && buttons.get(0) instanceof OnTopToggleButton)
            {
                offset++;
            }
            buttons.add(offset, button);
        }
        else
        {
            // Only appended buttons get the repaint listener; toggles and help buttons don't get
            // one.
            button.addPropertyChangeListener(new IconChangeListener(this));
            buttons.add(button);
        }
    }

    public void addPinCheckBox()
    {
        addButton(new OnTopToggleButton(window));
    }

    public void addHelpButton(BrowserLauncher callback)
    {
        addButton(new HelpButton(callback));
    }

    private void addCloseButton()
    {
        addButton(new WindowButton(window, null));
    }

}
