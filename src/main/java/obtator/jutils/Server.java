package obtator.jutils;

/**
 * The server-side helpers of StringUtils under the name the clock code uses.
 */
final class Server extends StringUtils {

    private Server() {
    }
}
