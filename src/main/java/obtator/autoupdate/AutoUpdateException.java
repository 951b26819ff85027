/*
 * Checked exception for update and restart failures, holding only a message.
 */
package obtator.autoupdate;

public class AutoUpdateException extends Exception {
    public AutoUpdateException(String message) {
        super(message);
    }
}
