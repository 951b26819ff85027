/*
 * A one-argument function whose apply may throw the checked exception E.
 */
package obtator.jutils;

@FunctionalInterface
public interface ThrowingFunction<T, R, E extends Throwable> {
    R apply(T t) throws E;
}
