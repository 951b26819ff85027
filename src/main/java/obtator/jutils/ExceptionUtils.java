package obtator.jutils;

/**
 * The text, window and thread helpers of StringUtils under the name its callers use.
 */
public final class ExceptionUtils extends StringUtils {

    private ExceptionUtils() {
    }
}
