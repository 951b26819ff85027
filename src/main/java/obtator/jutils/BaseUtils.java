package obtator.jutils;

/**
 * The helpers of StringUtils, and sleep.
 */
public class BaseUtils extends StringUtils {

    protected BaseUtils() {
    }

    /** Sleeps; false when interrupted (the interrupt flag is set again). */
    public static boolean sleep(long millis) {
        return waitMillis(millis);
    }
}
