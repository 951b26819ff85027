/*
 * Wraps a key action. When the event comes from a root pane, the first Refreshable component
 * directly in its layered pane is refreshed instead. If the source is not a root pane, or no such
 * component exists, the wrapped listener runs.
 */
package obtator.trader.common;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;

import obtator.jtscomponents.Refreshable;

final class RootPaneKeyAction extends AbstractAction
{
    final ActionListener delegate;

    RootPaneKeyAction(ActionListener delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() instanceof JRootPane)
        {
            JLayeredPane pane = ((JRootPane) event.getSource()).getLayeredPane();
            for (int i = 0; i < pane.getComponentCount(); i++)
            {
                Component component = pane.getComponent(i);
                if (component instanceof Refreshable)
                {
                    ((Refreshable) component).refresh();
                    // Returning here stops the delegate from also running once a refresh has
                    // happened.
                    return;
                }
            }
        }

        delegate.actionPerformed(event);
    }
}
