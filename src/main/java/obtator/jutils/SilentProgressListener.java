/*
 * AbstractProgressListener whose display hooks do nothing, so messages and codes are recorded but
 * never shown.
 */
package obtator.jutils;

final class SilentProgressListener extends AbstractProgressListener {

    @Override
    public void showMessage(String text) {
    }

    @Override
    protected void showErrorCode(int errorCode) {
    }
}
