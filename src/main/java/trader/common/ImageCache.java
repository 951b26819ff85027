package trader.common;

import jutils.thread.ExpiringCache;

/** class to cache image information */
final class ImageCache extends ExpiringCache<String, CachedImage> {
    /**
     * create image cache with the given size limits.
     *
     * @param lower lower limit for cache size.
     * @param upper upper limit for cache size.
     */
    ImageCache(int lower, int upper) {
        // The size limits go unchanged to ExpiringCache.
        super(lower, upper);
    }
    /**
     * get image associated with key.
     *
     * when an image is found, its timestamp is "touched", to infer that
     * image is in some recent use.
     *
     * @param key key of image to be retrieved
     * @return image associated with key
     */
    @Override
    public synchronized CachedImage get(String key) {
        CachedImage retval = super.get(key);
        int iconSize = BaseImageProvider.getIconSize();
        // A hit refreshes the timestamp only while the global icon size is 0. Otherwise the entry
        // keeps its creation time, because CachedImage.touch() does nothing. The method is
        // synchronized so the lookup and refresh happen together.
        if (iconSize == 0) {
            if (null != retval) {
                CachedImage.setTimestamp(retval, System.currentTimeMillis());
            }
        }
        return retval;
    }
}
