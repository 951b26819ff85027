package obtator.jconnection.ssl;

import javax.swing.JComponent;

/**
 * A line between parts of a certificate dialog; its border draws it.
 */
class SeparatorLine extends JComponent {
    /**
     * Paints nothing itself; without a border it stays blank.
     */
    private static final long serialVersionUID = 1L;
}
