/*
 * Returns the context's display, or null when no connection context is available.
 */
package obtator.jconnection;

public class ConnectionDisplayProvider
{

    public static ConnectionDisplay getDisplay()
    {
        return ConnectionContext.isAvailable() ? ConnectionContext.getComponents().getDisplay() : null;
    }

}
