/*
 * On each click, passes the window and the toggle's current selection to
 * WindowInitializer.applyOnTop, so the button's state decides whether the window stays on top.
 */
package obtator.trader.common;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jtscomponents.WindowInitializer;

class OnTopActionListener implements ActionListener
{
    final Window window;
    final OnTopToggleButton checkBox;

    OnTopActionListener(OnTopToggleButton checkBox, Window window)
    {
        this.checkBox = checkBox;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        WindowInitializer.applyOnTop(window, checkBox.isSelected());
    }

}
