/*
 * Wraps the javax.crypto.Cipher decrypt and encrypt mode constants so that value() gives the int
 * that Cipher.init expects.
 */
package jutils.crypt;

import javax.crypto.Cipher;

public enum CipherOpMode
{
    DECRYPT_MODE( Cipher.DECRYPT_MODE) ,ENCRYPT_MODE( Cipher.ENCRYPT_MODE);
    private final int m_value;
    private CipherOpMode( int p_value)
    {
        m_value = p_value;
    }
    public int value()
    {
        return (m_value);
    }
}
