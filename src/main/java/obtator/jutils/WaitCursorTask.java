/*
 * Shows the wait cursor on the active window and hands the previous cursor to a CursorRestoreTask,
 * which is scheduled through ThreadTask after the given delay.
 */
package obtator.jutils;

import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import obtator.jutils.thread.ThreadTask;

final class WaitCursorTask implements Runnable {

  final int delaySeconds;

  WaitCursorTask(final int delaySeconds) {
    this.delaySeconds = delaySeconds;
  }

  @Override
  public void run() {
    final Window window =
        KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    // Without an active window nothing is changed and nothing is scheduled.
    if (window == null) {
      return;
    }
    final Cursor cachedCursor = window.getCursor();
    window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // The delay is multiplied by 1000, so 2 becomes 2000; the int product overflows above 2147483.
    ThreadTask.scheduleRepeating(delaySeconds * 1000,
        new CursorRestoreTask(this, window, cachedCursor));
  }
}
