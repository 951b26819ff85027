/*
 * Factory contract: each newThread call hands the caller a Thread.
 */
package obtator.jutils;

public interface ThreadProvider {
	Thread newThread();
}
