package trader.common;

import java.awt.Image;

import javax.swing.ImageIcon;

import jutils.thread.Expirable;
import obtator.jutils.StringUtils;

/**
 * cached image information
 */
public class CachedImage implements Expirable {
    private final ImageIcon icon;
    private final Image image;
    /**
     * Set at construction. touch() leaves it alone, so only ImageCache.get refreshes it, through
     * the static setTimestamp.
     */
    private long timestamp;
    
    /**
     * get timestamp attached to cache item
     *
     * @return timestamp attached to cache item
     */
    @Override
    public long getTimestamp() {
        return timestamp;
    }
    /** nothing to do */
    @Override
    public void touch() {
    }
    /**
     * returns the icon being cached
     * @return icon being cached
     */
    public ImageIcon getIcon() {
        return icon;
    }
    /**
     * returns the image being cached
     * @return image being cached
     */
    public Image getImage() {
        return image;
    }
    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    /**
     * create cache image based on provided icon.
     *
     * @param icon icon to be cached
     */
    public CachedImage(ImageIcon icon) {
        this.icon = icon;
        timestamp = System.currentTimeMillis();
        image = null;
    }
    /**
     * create cache image based on provided image.
     *
     * @param image image to be cached
     */
    public CachedImage(Image image) {
        this.image = image;
        timestamp = System.currentTimeMillis();
        int iconSize = BaseImageProvider.getIconSize();
        icon = null;
        // With a context set, the global icon size is written back unchanged, so key fallback,
        // scaling, padding and cache refresh stay as they are for all providers.
        if (StringUtils.getContext() != null) {
            BaseImageProvider.setIconSize(iconSize);
        }
    }
    @Override
    public Comparable getKey() {
        // An icon-based entry is keyed by its icon's string form, an image-based one by its image's.
        int padding = BaseImageProvider.getPadding();
        if (padding != 0) {
            if (icon != null) {
                return icon.toString();
            }
        }
        return image != null ? image.toString() : icon.toString();
    }
    /** set timestamp of given cache item */
    static void setTimestamp(CachedImage cachedImage, long timestamp) {
        // Static and package-level so ImageCache can set the private field.
        cachedImage.setTimestamp(timestamp);
    }
}
