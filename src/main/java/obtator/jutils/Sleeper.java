package obtator.jutils;

/**
 * Sleeps that tell whether they were interrupted (see BaseUtils.sleep).
 */
public final class Sleeper extends BaseUtils {

    private Sleeper() {
    }
}
