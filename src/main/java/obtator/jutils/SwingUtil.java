package obtator.jutils;

/**
 * The text, window and thread helpers of StringUtils under the name its callers use.
 */
public final class SwingUtil extends StringUtils {

    private SwingUtil() {
    }
}
