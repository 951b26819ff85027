package obtator.jclient.login;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Factory for JPanel objects.
 */
public class PanelFactory {
    /**
     * @return a JPanel with a vertical box layout and a small top strut.
     */
    public static JPanel createVerticalPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(Box.createVerticalStrut(4));
        return panel;
    }
}
