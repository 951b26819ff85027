package obtator.iserver;

/**
 * A server the program has connected to, as the authentication log names it.
 */
public interface ServerHandle {
}
