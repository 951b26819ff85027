/*
 * Failure reported by checkForUpdate, holding only a message.
 */
package obtator.autoupdate;

public class UpdateFailedException extends AutoUpdateException {
    public UpdateFailedException(String message) {
        super(message);
    }
}
