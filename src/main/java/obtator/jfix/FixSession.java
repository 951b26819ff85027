package obtator.jfix;

/**
 * Information about a running FIX session.
 */
public interface FixSession
{
    /**
     * Releases the session; it is not shown whether calling it twice is allowed.
     */
    void close();
    String fieldValue(int tag);
    String formatField(int tag, char equals, String value);
    char separator();

    /** Whether this session is connected. */
    boolean isConnected();

    boolean isDelimiter(char ch);


}
