/*
 * Checked exception built from either a message or a wrapped cause.
 */
package mivalia;

public class XmlParseException extends Exception {
    public XmlParseException(String message) { super(message); }
    public XmlParseException(Throwable e) { super(e); }
}
