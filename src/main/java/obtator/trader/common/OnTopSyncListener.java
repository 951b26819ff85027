/*
 * Copies the window's on-top state back into the toggle on any property change. The window must
 * implement OnTopAware, or the cast fails.
 */
package obtator.trader.common;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import obtator.jtscomponents.OnTopAware;

class OnTopSyncListener implements PropertyChangeListener
{
    final Window window;
    final OnTopToggleButton checkBox;

    OnTopSyncListener(OnTopToggleButton checkBox, Window window)
    {
        this.checkBox = checkBox;
        this.window = window;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        checkBox.setSelected(((OnTopAware) window).onTop());
    }

}
