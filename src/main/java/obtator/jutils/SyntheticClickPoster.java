/*
 * Runs on the event thread after a release and, in debug mode, turns that release into a
 * MOUSE_CLICKED if the press point is still set and the release lies near it. The synthetic event
 * copies the release's source, time, modifiers, coordinates, click count, popup flag and button.
 * It is posted to the system queue, where ClickTracker's listener also sees it.
 */
package obtator.jutils;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

final class SyntheticClickPoster implements Runnable {

  final MouseEvent sourceEvent;

  SyntheticClickPoster(MouseEvent mouseEvent) {
    this.sourceEvent = mouseEvent;
  }

  @Override
  public void run() {
    if (!AppLog.isNotDebugMode()) {
      final Point pressPoint = ClickTracker.getPressPoint();
      // A null press point means a real click cleared it after this task was queued.
      if (pressPoint != null && ClickTracker.isClickCandidate(sourceEvent)) {
        final MouseEvent syntheticEvent =
            new SyntheticMouseEvent(
                (Component) sourceEvent.getSource(),
                MouseEvent.MOUSE_CLICKED,
                sourceEvent.getWhen(),
                sourceEvent.getModifiers(),
                sourceEvent.getX(),
                sourceEvent.getY(),
                sourceEvent.getXOnScreen(),
                sourceEvent.getYOnScreen(),
                sourceEvent.getClickCount(),
                sourceEvent.isPopupTrigger(),
                sourceEvent.getButton());
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(syntheticEvent);
      }

      // The point is cleared whether or not a click was posted, so a later release needs a fresh
      // press.
      ClickTracker.setPressPoint(null);
    }
  }
}
