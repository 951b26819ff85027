/*
 * Declares a cipher that turns bytes into a string and the string back into bytes, failing with
 * CryptoException.
 */
package jutils.crypt;

public interface BytesStringCipher
{
    public String encryptToString( byte[] cleardata) throws CryptoException;

    public byte[] decryptToBytes( String codedtext) throws CryptoException;
}
