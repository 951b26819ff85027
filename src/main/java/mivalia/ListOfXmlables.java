/*
 * Collection that is also a setting, reporting its element class and name.
 */
package mivalia;

import java.util.Collection;

/**
 * list of Xmlable's.
 */
public interface ListOfXmlables<Type> extends Collection<Type>, ISetting {
    public Class<? extends Type> getElementType();
    public String getName();
}
