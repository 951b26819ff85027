package obtator.feature.welcome;

import java.awt.Frame;

class MaximizeTask implements Runnable {

    final SplashScreen splash;

    MaximizeTask(SplashScreen splash) {
        this.splash = splash;
    }

    public void run() {
        // No-op when the state is already maximized; otherwise set it and refresh the layout.
        if (this.splash.getExtendedState() == Frame.MAXIMIZED_BOTH) {
            return;
        }
        this.splash.setExtendedState(Frame.MAXIMIZED_BOTH);
        this.splash.refreshLayout();
    }
}
