package obtator.jclient.readonly;

/**
 * Told when the login switches between read-only and editable.
 */
public interface ReadOnlyListener {
    /**
     * readOnly is the state the login has just switched to.
     */
    void onReadOnlyChanged(boolean readOnly);
}
