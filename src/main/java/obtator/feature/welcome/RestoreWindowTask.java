/*
 * Returns a splash screen in extended state 1 to state 0 and brings it to the front, unless it has
 * an owning frame that is itself in state 1.
 */
package obtator.feature.welcome;

import javax.swing.JFrame;

class RestoreWindowTask implements Runnable {

    final SplashScreen splash;

    RestoreWindowTask(SplashScreen splash) {
        this.splash = splash;
    }

    public void run() {
        // In any state other than 1 the window is left untouched.
        if (this.splash.getExtendedState() != 1) {
            return;
        }
        JFrame owner = this.splash.frameOf();
        if (owner != null) {
            if (this.splash.frameOf().getExtendedState() == 1) {
                return;
            }
            this.splash.setExtendedState(0);
        } else {
            this.splash.setExtendedState(0);
        }
        this.splash.toFront();
    }
}
