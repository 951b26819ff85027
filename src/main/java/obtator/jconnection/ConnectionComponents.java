/*
 * Pairs the handler that sends connection data with its display.
 */
package obtator.jconnection;

public interface ConnectionComponents
{

    ConnectionHandler getHandler();

    ConnectionDisplay getDisplay();
}
