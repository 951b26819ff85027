/*
 * Watches mouse events app-wide through one AWT listener and, when AppLog reports debug mode,
 * turns a press followed by a nearby release into a posted synthetic click. A press stores its
 * location in the shared static pressPoint, and a release queues a SyntheticClickPoster on the
 * event thread. That poster checks the release against pressPoint through isClickCandidate, posts
 * the click, then clears pressPoint. A real MOUSE_CLICKED also clears pressPoint, so a poster that
 * runs after it sends nothing. install must run before any tracking happens.
 */
package obtator.jutils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class ClickTracker {

  /**
   * Largest distance in pixels on each axis that still counts as a click: a press at (10,10) with
   * a release at (13,12) passes, but a release at (14,10) fails.
   */
  private static final int CLICK_TOLERANCE = 3;

  /**
   * Holds the last press in pixels, or for a JTable the row in x and the column in y; null means
   * no press is waiting for a release.
   */
  private static Point pressPoint;

  /**
   * Lets listeners tell the clicks posted by SyntheticClickPoster apart from real ones.
   */
  public static boolean isSyntheticEvent(AWTEvent event) {
    return event instanceof SyntheticMouseEvent;
  }

  public static void install() {
    final long eventMask = AWTEvent.MOUSE_EVENT_MASK;
    Toolkit.getDefaultToolkit().addAWTEventListener(
        new ClickEventListener(), eventMask);
  }

  private static void trackMouseEvent(AWTEvent event) {
    final boolean debugMode = AppLog.isDebugMode();
    if (debugMode && !(event instanceof MouseEvent)) {
      return;
    }
    final MouseEvent mouseEvent = (MouseEvent) event;

    // Outside debug mode a press only drops any stored point, so nothing is tracked.
    if (!debugMode) {
      if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
        pressPoint = null;
      }
      return;
    }

    if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
      // For tables the press point holds the row and column instead of pixels
      if (mouseEvent.getSource() instanceof JTable) {
        final JTable table = (JTable) mouseEvent.getSource();
        final int row = table.rowAtPoint(mouseEvent.getPoint());
        final int column = table.columnAtPoint(mouseEvent.getPoint());
        pressPoint = new Point(row, column);
      } else {
        pressPoint = new Point(mouseEvent.getX(), mouseEvent.getY());
      }

    } else if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {

      // There is no press to complete, or a click already consumed it.
      if (pressPoint == null) {
        return;
      }

      if (mouseEvent.getSource() instanceof Component) {
        // Decides on the event thread whether the release completes a click
        SwingUtilities.invokeLater(new SyntheticClickPoster(mouseEvent));
      }
    } else if (mouseEvent.getID() == MouseEvent.MOUSE_CLICKED) {
      pressPoint = null;
    }
  }

  private static boolean isNearPressPoint(MouseEvent sourceEvent) {
    final boolean notDebugMode = AppLog.isNotDebugMode();
    // For a JTable, a release counts only on the same row and column cell as the press, whatever
    // the pixel distance.
    if (!notDebugMode
        && sourceEvent.getSource() instanceof JTable) {
      final JTable table = (JTable) sourceEvent.getSource();
      final int row = table.rowAtPoint(sourceEvent.getPoint());
      if (row != pressPoint.x) {
        return false;
      } else {
        final int column = table.columnAtPoint(sourceEvent.getPoint());
        return column == pressPoint.y;
      }
    } else {

      // Outside debug mode every release counts as near, with no distance check.
      return notDebugMode
          || (!(Math.abs(sourceEvent.getX() - pressPoint.x) > CLICK_TOLERANCE)
          && !(Math.abs(sourceEvent.getY() - pressPoint.y) > CLICK_TOLERANCE));
    }
  }

  static void dispatch(AWTEvent event) {
    trackMouseEvent(event);
  }

  static Point getPressPoint() {
    return pressPoint;
  }

  static boolean isClickCandidate(MouseEvent mouseEvent) {
    return isNearPressPoint(mouseEvent);
  }

  static Point setPressPoint(Point pressPoint) {
    ClickTracker.pressPoint = pressPoint;
    return pressPoint;
  }
}
