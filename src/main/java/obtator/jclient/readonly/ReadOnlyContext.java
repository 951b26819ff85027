/*
 * Gives read access to a session's login record and its connection.
 */
package obtator.jclient.readonly;

import obtator.jclient.login.LoginRecord;
import obtator.jconnection.SessionConnection;

public interface ReadOnlyContext
{

    public abstract LoginRecord getLogin();

    public abstract SessionConnection getConnection();
}
