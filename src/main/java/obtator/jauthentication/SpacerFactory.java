package obtator.jauthentication;

import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Makes the button the default button of its root pane when it is added.
 */
final class SpacerFactory implements AncestorListener {

    /**
     * The cast assumes this listener is only attached to JButtons.
     */
    @Override
    public void ancestorAdded(AncestorEvent event) {
        JButton okButton = (JButton) event.getComponent();
        JRootPane rootPane = SwingUtilities.getRootPane(okButton);
        // Not yet inside a root pane, so no default button is set on this event.
        if (rootPane == null) {
            return;
        }
        rootPane.setDefaultButton(okButton);
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
        // always no-op
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
        // always no-op
    }
}
