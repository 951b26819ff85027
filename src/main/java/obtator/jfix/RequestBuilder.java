package obtator.jfix;

/**
 * Flag FixMessage flips after a checksum while its guard is set.
 */
final class RequestBuilder {

    /**
     * volatile, so the next read on any thread sees the last value set.
     */
    private static volatile boolean flag;

    private RequestBuilder() {
    }

    static void setFlag(boolean value) {
        flag = value;
    }

    static boolean isFlagSet() {
        return flag;
    }
}
