/*
 * Singleton GroupWindowHost that forwards each call to a delegate installed later through
 * setDelegate. Until a delegate is set, or after it is reset to null, it gives neutral answers: an
 * empty list, an update that does nothing, and false for bringToFront and isActive.
 */
package obtator.jutils;

import java.util.ArrayList;
import java.util.List;

import obtator.jclient.IToFrontAsGroupWindow;
import obtator.jclient.ClientWindow;

public class WindowRegistry implements GroupWindowHost {
    public static final WindowRegistry INSTANCE = new WindowRegistry();
    private GroupWindowHost delegate;

    public void setDelegate(GroupWindowHost delegate) {
        this.delegate = delegate;
    }

    private WindowRegistry() {
    }

    @Override
    public List<? extends ClientWindow> getItems() {
        // Without a delegate, a new empty list is returned on each call.
        return this.delegate == null ? new ArrayList() : this.delegate.getItems();
    }

    @Override
    public void update(boolean fromNewInstance, Object... data) {
        if (this.delegate != null) {
            this.delegate.update(fromNewInstance, data);
        }

    }

    @Override
    public boolean bringToFront(IToFrontAsGroupWindow item, boolean exclusively) {
        return this.delegate == null ? false : this.delegate.bringToFront(item, exclusively);
    }

    @Override
    public boolean isActive() {
        return this.delegate == null ? false : this.delegate.isActive();
    }
}
