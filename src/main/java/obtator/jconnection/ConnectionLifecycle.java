/*
 * Start, stop, message reading and disconnect handling for a connection.
 */
package obtator.jconnection;

import java.io.IOException;

public interface ConnectionLifecycle
{
	void start();
	
	void stop();

	String readMessage(int maxString) throws IOException;

	void handle(DisconnectNotice disconnectNotice);
}
