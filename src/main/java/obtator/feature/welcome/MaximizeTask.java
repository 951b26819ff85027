package obtator.feature.welcome;

class MaximizeTask implements Runnable {

    final SplashScreen splash;

    MaximizeTask(SplashScreen splash) {
        this.splash = splash;
    }

    public void run() {
        // No-op when the state is already 1; otherwise set it and refresh the layout.
        if (this.splash.getExtendedState() == 1) {
            return;
        }
        this.splash.setExtendedState(1);
        this.splash.refreshLayout();
    }
}
