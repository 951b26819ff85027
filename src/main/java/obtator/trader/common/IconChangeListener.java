/*
 * Repaints the owning WindowButtons' window when a watched button reports an "icon" property
 * change, so the new icon appears; it does nothing if there is no window.
 */
package obtator.trader.common;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class IconChangeListener implements PropertyChangeListener
{
    final WindowButtons owner;

    IconChangeListener(WindowButtons owner)
    {
        this.owner = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        if ("icon" == evt.getPropertyName())
        {
            Window window = owner.getWindow();
            if (window != null)
            {
                window.repaint();
            }
        }
    }
}
