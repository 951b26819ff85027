package trader.common;

import java.awt.Image;

import jutils.thread.ExpiringCache;
import obtator.jutils.StringUtils;

/** class providing cache functionality across all subclasses */
public abstract class BaseImageProvider implements ImageProvider {
    /** image cache */
    private static final ExpiringCache<String, CachedImage> cache =
            new ImageCache(500, 1000);
    /**
     * Static and shared by all providers. While it is 0, key fallback, scaling, padding 61 and
     * cache refresh apply. Only setIconSize changes it.
     */
    private static int iconSize;
    static { setIconSize(0); }
    
    /**
     * get cache for base icon provider
     *
     * @return image cache
     */
    protected static ExpiringCache<String, CachedImage> getCache() {
        // One cache for every subclass, created with limits 500 and 1000.
        return cache;
    }
    /** generate icon key; an empty base key is replaced by this object's string form */
    protected String iconKey(String baseKey, IJtsImage$IconType iconType, int height) {
        String retval = baseKey;
        int iconSize = getIconSize();
        // Only at size 0 does an empty base key fall back to toString(). At other sizes a null
        // base key turns into "null".
        if (iconSize == 0) {
            retval = StringUtils.isEmpty(retval) ?
                    toString() : baseKey;
        }
        String suffix = iconType.name();
        // Key is base + type name + height, e.g. "arrow", NORMAL, 16 gives "arrowNORMAL16".
        retval += suffix;
        retval += height;
        if (iconSize != 0) {
            StringUtils.consume(new int[1]);
        }
        return retval;
    }
    /** scale supplied image to the given width, keeping its aspect ratio */
    protected static final Image scaleImage(int iconSize, Image image) {
        int prefSize = getIconSize();
        double imageWidth = image.getWidth(null);
        // Scales only while the global icon size is 0. Otherwise the image is returned as is.
        if (prefSize == 0) {
            if (imageWidth == iconSize) {
                return image;
            }
            int imageHeight = image.getHeight(null);
            int height = iconSize;
            if (imageWidth != imageHeight) {
                // Keeps the aspect ratio, e.g. a 32x16 image at iconSize 16 gets height round(16 /
                // (32 / 16)) = 8.
                height = (int) Math.round(
                        imageHeight / (imageWidth / iconSize));
            }
            image = image.getScaledInstance(
                    iconSize, height, Image.SCALE_SMOOTH);
        }
        String s = ""
            + image.getHeight(null)
            + image.getWidth(null);
        return image;
    }
    /** set icon size */
    public static void setIconSize(int iconSize) {
        BaseImageProvider.iconSize = iconSize;
    }
    /** return icon size */
    public static int getIconSize() {
        return iconSize;
    }
    /** get image padding */
    public static int getPadding() {
        // 61 while the icon size is 0, otherwise 0.
        if (getIconSize() == 0) {
            return 61;
        }
        return 0;
    }
}
