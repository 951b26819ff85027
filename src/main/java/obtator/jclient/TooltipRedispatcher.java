/*
 * Holds one mouse event, given through assignEvent, and redispatch sends it back to its source
 * component while the shared ToolTipManager reports a tooltip showing. That state is read from a
 * private ToolTipManager field by reflection, and isTooltipEnabled gates the check on the server
 * bridge hack flag.
 */
package obtator.jclient;

import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

import obtator.iserver.ServerBridgeProvider;

class TooltipRedispatcher
{
  private TooltipRedispatcher()
  {
  }

  private static boolean isTooltipEnabled()
  {
    // Test mode inverts the hack flag.
    return (LoginFrame.isTestMode() ?
      !ServerBridgeProvider.getHack().isEnabled() :
      ServerBridgeProvider.getHack().isEnabled()
    );
  }

  private MouseEvent pendingEvent;

  private void setEvent(MouseEvent pendingEvent)
  {
    this.pendingEvent = pendingEvent;
  }

  static boolean isTooltipShowing()
  {
    boolean notTestMode = LoginFrame.isNotTestMode();
    boolean showing = isTooltipEnabled();
    if (!notTestMode) {
      if (!showing) {
        return false;
      }
      showing = false;
    }
    try {
      // ToolTipManager offers no public accessor for this state
      Field declaredField = ToolTipManager.sharedInstance().getClass().getDeclaredField("tipShowing");
      declaredField.setAccessible(true);
      // When reflection works, its result replaces the flag; when it fails, the value kept is
      // false in test mode and the enabled flag otherwise.
      showing = declaredField.getBoolean(ToolTipManager.sharedInstance());
    } catch (Exception e) {
    }
    return showing;
  }

  void redispatch()
  {
    boolean b = LoginFrame.isTestMode();
    try {
      if (pendingEvent == null) {
        return;
      }
      if (!isTooltipShowing()) {
        return;
      }
      Object source = ToolTipManager.sharedInstance();
      // In test mode the source is checked before it becomes the event's own component; outside it
      // the event's own component is used directly.
      if (b) {
        if (source == null) {
          return;
        }
        source = pendingEvent.getSource();
        if (!(source instanceof JComponent)) {
          return;
        }
        source = pendingEvent.getSource();
      } else {
        // Outside test mode, a source that is not a JComponent fails the cast below, and the catch
        // turns that into no dispatch.
        source = pendingEvent.getSource();
      }
      JComponent jComponent = (JComponent) source;
      if (b) {
        if (jComponent.getClientProperty("Blocked") != null) {
          return;
        }
      }

      // The pending event is not cleared, so each later call dispatches the same event again.
      jComponent.dispatchEvent(pendingEvent);
    } catch (Exception e) {
    }
  }

  static void assignEvent(TooltipRedispatcher redispatcher, MouseEvent event)
  {
    redispatcher.setEvent(event);
  }

  TooltipRedispatcher(AccessMarker marker)
  {
    this();
  }
}
