/*
 * Callbacks a connection uses to report state changes, resets, notices and messages.
 */
package obtator.jconnection;

public interface ConnectionCallbacks
{

    void onStateChanged(boolean state);

    void onReset();

    void onNoticeWithTitle(String title, String message);

    void onMessage(String message);
}
