/*
 * Marker interface with no methods; handlers accept it in registerListener.
 */
package obtator.jconnection;

public interface ConnectionToken
{

}
