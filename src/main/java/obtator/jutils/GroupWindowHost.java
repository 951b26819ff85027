/*
 * Contract for a host of a group of client windows: listing them, updating them, bringing one to
 * the front and reporting whether it is active.
 */
package obtator.jutils;

import java.util.List;

import obtator.jclient.ClientWindow;
import obtator.jclient.IToFrontAsGroupWindow;

public interface GroupWindowHost {
    List<? extends ClientWindow> getItems();

    void update(boolean immediate, Object... args);

    boolean bringToFront(IToFrontAsGroupWindow window, boolean flag);

    boolean isActive();
}
