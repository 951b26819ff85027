/*
 * Declares a cipher that encrypts and decrypts strings, failing with CryptoException.
 */
package jutils.crypt;

public interface StringCipher
{

    public  String encrypt( String cleartext) throws CryptoException;

    public String decrypt( String codedtext) throws CryptoException;
}
