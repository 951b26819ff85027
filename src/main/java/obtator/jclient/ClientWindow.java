package obtator.jclient;

/**
 * Identity and state of a client window as the window registry lists it.
 */
public interface ClientWindow {
    /** Tag naming the kind of window. */
    String windowTag();

    /** Tag telling apart windows of the same kind. */
    String windowTagSecondary();

    int frameState();

    boolean groupSnapped();

    String containerMarker();

    String desktopTabName();

    boolean destroyed();
}
