/*
 * Declares a package-private class with no fields, constructors or methods.
 */
package obtator.jtscomponents.plaf;

class EmptyHolder
{
}
