package jutils.json;

import java.util.function.Function;

/**
 * Converts a string value to an object
 */
@FunctionalInterface
interface StringConverter extends Function<String, Object>
{
}
