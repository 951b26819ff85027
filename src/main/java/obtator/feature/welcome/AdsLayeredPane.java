/*
 * Hosts one ad image panel in a layered pane whose preferred size is the panel's scaled size, and
 * positions the panel on each layout pass. When WelcomeContext returns flags, the panel is resized
 * to its scaled size and placed on the bottom edge with spacing below it. It sits at the right
 * edge less padding, or at the left padding when LoginDialogManager is enabled.
 */
package obtator.feature.welcome;

import java.awt.Dimension;

import javax.swing.JLayeredPane;

import obtator.feature.welcome.ads.AdImageContainer;
import obtator.jclient.LoginDialogManager;

final class AdsLayeredPane extends JLayeredPane {
    final AdImageContainer adPanel;

    AdsLayeredPane(final AdImageContainer adImagePanel) {
        this.adPanel = adImagePanel;
        add(adImagePanel);
        setPreferredSize(adImagePanel.getScaledSize());
    }

    @Override
    public void doLayout() {
        final String[] flags = WelcomeContext.getFlags();
        AdImageContainer adImagePanel;
        Dimension scaledSize = (adImagePanel = this.adPanel).getScaledSize();
        if (flags != null) {
            adImagePanel.setSize(scaledSize);
            if (!LoginDialogManager.isEnabled()) {
                adImagePanel = this.adPanel;
                scaledSize = this.getSize();
            } else {
                this.adPanel.setLocation(this.adPanel.getPadding(), this.getSize().height - this.adPanel.getSize().height - this.adPanel.getSpacing());
                if (flags != null) {
                    return;
                }
                adImagePanel = this.adPanel;
                scaledSize = this.getSize();
            }
        }
        // With the pane's size in scaledSize: a pane of 800x600, a panel of 200x100, padding 10
        // and spacing 20 give x = 800-200-10 = 590 and y = 600-100-20 = 480.
        adImagePanel.setLocation(scaledSize.width - this.adPanel.getSize().width - this.adPanel.getPadding(), this.getSize().height - this.adPanel.getSize().height - this.adPanel.getSpacing());
    }
}
