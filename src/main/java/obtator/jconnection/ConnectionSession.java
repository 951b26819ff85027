/*
 * Session state: active and secure flags, cipher, host, port, a byte transform and an attachment.
 */
package obtator.jconnection;

import obtator.jauthentication.crypt.CryptContext;

public interface ConnectionSession
{

    boolean isActive();

    void setActive(boolean active);

    boolean isSecure();

    CryptContext getCipher();

    String getHost();

    byte[] transform(byte[] data);

    int getPort();

    Object getAttachment();
}
