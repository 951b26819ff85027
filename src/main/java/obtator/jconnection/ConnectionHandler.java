/*
 * Sends status codes, field maps and FIX messages keyed by numeric id, holds the login request,
 * handles messages and registers tokens.
 */
package obtator.jconnection;

import java.util.Map;
import obtator.jclient.login.LoginRecord;
import obtator.jfix.FixMessage;

public interface ConnectionHandler
{

    void sendStatus(int status);

    void setLoginRequest(LoginRecord loginRecord);

    void sendFields(int id, Map<?,?> fields);

    boolean handleMessage(int id, SessionConnection connection, LoginRecord loginRecord);

    void sendFixMessage(int id, FixMessage fixMessage);

    void registerListener(ConnectionToken token);
}
