/*
 * Puts the cursor saved by WaitCursorTask back on the same window when the task runs.
 */
package obtator.jutils;

import java.awt.Cursor;
import java.awt.Window;

class CursorRestoreTask implements Runnable {

  final Cursor cursor;
  final Window window;
  final WaitCursorTask owner;

  CursorRestoreTask(final WaitCursorTask owner, final Window window,
      final Cursor cursor) {
    this.owner = owner;
    this.window = window;
    this.cursor = cursor;
  }

  @Override
  public void run() {
    window.setCursor(cursor);
  }
}
