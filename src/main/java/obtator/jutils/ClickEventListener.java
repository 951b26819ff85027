/*
 * Forwards each AWT event it receives, which are mouse events under the mask set in
 * ClickTracker.install, straight to ClickTracker.dispatch.
 */
package obtator.jutils;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;

final class ClickEventListener implements AWTEventListener {

  @Override
  public void eventDispatched(AWTEvent event) {
    ClickTracker.dispatch(event);
  }
}
