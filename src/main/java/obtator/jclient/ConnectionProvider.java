/*
 * Contract for any object that can hand out a Connection on request.
 */
package obtator.jclient;

import obtator.jconnection.Connection;

public interface ConnectionProvider {
    Connection getConnection();
}
