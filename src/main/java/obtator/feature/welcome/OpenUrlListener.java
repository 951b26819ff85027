/*
 * Action handler that calls load on the shared UrlBase.systemStatus object each time an event
 * fires, without looking at the event.
 */
package obtator.feature.welcome;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.trader.common.url.UrlBase;

class OpenUrlListener implements ActionListener {

    final SplashScreen splash;

    OpenUrlListener(SplashScreen splash) {
        this.splash = splash;
    }

    public void actionPerformed(ActionEvent ev) {
        UrlBase.systemStatus.load();
    }

}
