/*
 * Empty package-level class with no members or behavior.
 */
package obtator.jtscomponents;

class Placeholder {
}
