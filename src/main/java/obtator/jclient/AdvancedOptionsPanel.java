package obtator.jclient;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Holds the advanced option sections of the login window (name resolution, proxy, private WAN,
 * browser); shown by the advanced toggle.
 */
class AdvancedOptionsPanel extends JPanel {
    AdvancedOptionsPanel() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        // Hidden at first, so the login window opens without the advanced sections.
        setVisible(false);
    }
}
