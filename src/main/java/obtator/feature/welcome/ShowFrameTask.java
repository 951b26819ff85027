/*
 * Makes the frame visible first, then tells WelcomeContext that it has been shown.
 */
package obtator.feature.welcome;

import javax.swing.JFrame;

/**
* Frame visibility task
*/
final class ShowFrameTask implements Runnable {

    final JFrame frame;

    ShowFrameTask(JFrame frame) {
        this.frame = frame;
    }

    public void run() {
        frame.setVisible(true);
        WelcomeContext.onFrameShown();
    }
}
