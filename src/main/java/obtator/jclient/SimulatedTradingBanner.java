/*
 * A banner panel that shows a white, centered "SIMULATED TRADING" label on a background color from
 * UIManager. The text repeats three times when LoginDialogManager is enabled, and the font depends
 * on test mode and the dialog manager. setBannerVisible rebuilds the panel's content on each call.
 * When hidden, a rigid area as tall as the label holds the banner's vertical space.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import obtator.AppInfo;
import obtator.trader.common.FontSizer;

class SimulatedTradingBanner extends JPanel {
    private final JLabel bannerLabel;

    SimulatedTradingBanner() {
        super(new BorderLayout(0, 0));
        String bannerText = (LoginDialogManager.isEnabled()) ?
            " SIMULATED TRADING"
                + "   SIMULATED TRADING"
                + "   SIMULATED TRADING " : "SIMULATED TRADING";
        bannerLabel = new JLabel(bannerText);
        configureLabel();
    }

    private void configureLabel() {
        bannerLabel.setForeground(Color.WHITE);
        boolean isNotTestMode = LoginFrame.isNotTestMode();
        Font labelFont = UIManager.getFont("Label.font");
        // Outside test mode the label uses plain Label.font. In test mode it is scaled by
        // FontSizer, and with the dialog manager enabled its font is replaced by a palette font of
        // size getBaseSize() / 2 + 2, so a base size of 24 gives 14.
        if (isNotTestMode) {
            bannerLabel.setFont(labelFont);
        } else {
            FontSizer.scale(bannerLabel);
            if (LoginDialogManager.isEnabled()) {
                bannerLabel.setFont(LoginFrame.getModernPalette().deriveFont(labelFont,
                        AppInfo.getBaseSize() / 2 + 2));
                if(isNotTestMode) {
                    bannerLabel.setFont(labelFont);
                }
            } else {
                bannerLabel.setFont(labelFont);
            }
        }
        bannerLabel.setBackground(
            UIManager.getColor("SimulatedTradingBanner.background"));
        bannerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The label must be opaque for its background color to be painted.
        bannerLabel.setOpaque(true);
    }

    void setBannerVisible(boolean visible) {
        boolean isNotTestMode = LoginFrame.isNotTestMode();

        // removeAll first, so repeated calls never stack labels or spacers.
        removeAll();
        if (!isNotTestMode) {
            if (visible) {
                // The label is added only in test mode and only when visible.
                add(bannerLabel, BorderLayout.NORTH);
            }
        }
        if (!visible) {
            // The spacer takes the label's width only when the dialog manager is enabled,
            // otherwise 0. Its height is the label's current height, which is 0 before the label
            // has been laid out.
            int width = (LoginDialogManager.isEnabled()) ? bannerLabel.getWidth() : 0;
            add(Box.createRigidArea(new Dimension(width, bannerLabel.getHeight())),
                BorderLayout.NORTH);
            // A hidden banner is transparent in test mode and opaque outside it.
            setOpaque(false);
            if(isNotTestMode) {
                setOpaque(true);
            }
        } else {
            setOpaque(true);
        }
        // Children changed, so the layout is recomputed and the panel repainted.
        revalidate();
        repaint();
    }
}
