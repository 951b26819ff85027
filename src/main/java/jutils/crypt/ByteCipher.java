package jutils.crypt;

public interface ByteCipher
{
    /**
     * Encrypt the clear text side 
     */
    public byte[] encryptBytes( byte[] cleartext) throws CryptoException;

    /**
     * Decrypt to clear text side 
     */ 
    public byte[] decryptBytes( byte[] codedtext) throws CryptoException;
}
