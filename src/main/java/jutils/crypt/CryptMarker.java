/*
 * Declares an empty public class with no fields or methods.
 */
package jutils.crypt;

public class CryptMarker
{
}
