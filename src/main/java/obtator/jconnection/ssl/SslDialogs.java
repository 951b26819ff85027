package obtator.jconnection.ssl;

import javax.swing.JComponent;

import obtator.jtscomponents.plaf.Palette;

/**
 * Look of the certificate dialogs: the current theme and the divider line.
 */
final class SslDialogs {
    private SslDialogs() {
    }

    /**
     * Both come from CertificateFrame, so every certificate dialog shares one theme and one
     * divider.
     */
    static Palette getStyle() {
        return CertificateFrame.getPlafTheme();
    }

    static JComponent createDivider() {
        return CertificateFrame.createSeparator();
    }
}
