/*
 * Static helpers convert between bytes and standard Base64 text, using the platform default
 * charset for the String conversions; the private constructor prevents instances.
 */
package jutils.crypt;

import java.util.Base64;

public class Base64Util
{
    private Base64Util() {}

    @SuppressWarnings( "unused")
    public static String encode2( byte[] p_data)
    {
        return new String( Base64.getEncoder().encode( p_data));
    }

    @SuppressWarnings( "unused")
    public static byte[] decode2( String p_encodedString)
    {
        // Input that is not valid Base64 throws IllegalArgumentException.
        return Base64.getDecoder().decode( p_encodedString.getBytes());
    }
}
