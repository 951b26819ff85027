package obtator.jutils;

/**
 * Thread and comparison helpers of the login code, and its application context.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static void invokeLater(Runnable task) {
        StringUtils.invokeLater(task);
    }

    /** Runs the task on the event dispatch thread: at once when already on it. */
    public static void invokeOnEdt(Runnable task) {
        StringUtils.runOnEdt(task);
    }

    public static boolean isSame(String a, String b) {
        return StringUtils.areEqual(a, b);
    }

    public static AppContext getContext() {
        return AppContext.current();
    }
}
