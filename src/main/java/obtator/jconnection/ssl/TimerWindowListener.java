package obtator.jconnection.ssl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Timer;

/**
 * Stops the dialog's time-out timer once the dialog has closed.
 */
class TimerWindowListener extends WindowAdapter {
  final SecurityExceptionDialog dialog;
  final Timer timer;

  TimerWindowListener(SecurityExceptionDialog dialog, Timer timer) {
    this.dialog = dialog;
    this.timer = timer;
  }

  @Override
  public void windowClosed(WindowEvent e) {
    // windowClosed follows any dispose, so the timer stops however the dialog ends: accept, cancel
    // or time out.
    timer.stop();
  }
}
