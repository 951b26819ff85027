package obtator.jclient;

/**
 * A window that is shown and brought to front together with its window group. The *Jts methods
 * are what the group calls; the internal* methods act on this window alone.
 */
public interface IToFrontAsGroupWindow extends ClientWindow {
    void setVisibleJts(boolean b);

    void toFrontJts();

    void internalSetVisible(boolean b);

    void internalToFront();

    /** The internal frame holding this window's content, or null when the window stands alone. */
    Object internalFrame();

    boolean isMinimized();
}
