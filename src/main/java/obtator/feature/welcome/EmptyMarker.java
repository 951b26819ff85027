/*
 * Declares an empty package-private class with no members.
 */
package obtator.feature.welcome;

class EmptyMarker {}
