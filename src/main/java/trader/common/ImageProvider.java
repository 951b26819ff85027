package trader.common;

import java.awt.Image;

import javax.swing.Icon;

import obtator.jauthentication.AuthIconProvider;

/**
 * interface to image information associated with this object
 */
public interface ImageProvider extends AuthIconProvider {
    public Image getImage();
    /**
     * These defaults drop their argument: padding, size and scale are ignored. getIconForSize
     * returns the small icon, getIconForScale the large icon, and setScale does nothing.
     */
    public default Image getImage(int padding) {
        return getImage();
    }
    public default void setScale(double scale) {}
    public Image getIconImage();
    public default Icon getIconBySize(int size) {
        return getIcon();
    }
    @Override
    public Icon getIcon();
    public default Icon getIconForSize(int size) {
        return getSmallIcon();
    }
    public Icon getSmallIcon();
    public default Icon getIconForScale(int size) {
        return getLargeIcon();
    }
    public Icon getLargeIcon();
    /** the plain icon, under the names other callers use */
    public default Icon icon() {
        return getIcon();
    }
    public default Icon toIcon() {
        return getIcon();
    }
    /** icon shown while the pointer is over a button */
    public Icon getRolloverIcon();
    /** icon shown while a button is pressed */
    public Icon getPressedIcon();
    public Image getScaledImage();
    public Image getDisabledImage();
    public ImageProvider getBaseProvider();
    public Image getImageOfSize(int size);
    public Image getImageScaled(int size, float iconSize);
}
