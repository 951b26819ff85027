/*
 * Adapts a BrowserLauncher to Swing's ActionListener, so every action event only calls the
 * launcher's load method.
 */
package obtator.trader.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CallbackActionListener implements ActionListener
{
    final BrowserLauncher callback;

    CallbackActionListener(BrowserLauncher callback)
    {
        this.callback = callback;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        callback.load();
    }
}
