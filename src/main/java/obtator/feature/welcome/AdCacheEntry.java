/*
 * Describes a cached ad entry: getters for its stored fields, conversion to and from an
 * AdImagePayload, and expiry handling. The default methods build on the abstract ones: expiry is
 * the negation of isActive, and getPayload and setPayload simply forward to toPayload and update.
 */
package obtator.feature.welcome;

import javax.swing.ImageIcon;

import obtator.feature.welcome.ads.AdServices.AdImagePayload;

public interface AdCacheEntry {
    public String getImage();
    public String getToolId();
    public long getExpirationTime();
    public String getId();
    public String getImagePath();
    public String getTarget();
    public String getTargetAlt();
    public long getLastShowTime();
    public ImageIcon getIcon();
    public boolean isActive();
    public AdImagePayload toPayload();
    public void update(AdImagePayload payload);
    public void clearIfExpired();

    default boolean isExpired() {
        return !isActive();
    }

    /** The file name of the image in the ads folder. */
    default String getImageName() {
        String path = getImagePath();
        // Keeps the text after the last slash; with no slash lastIndexOf gives -1, so the whole
        // path is returned, e.g. "ads/x.png" gives "x.png".
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    default AdImagePayload getPayload() {
        return toPayload();
    }

    default void setPayload(AdImagePayload payload) {
        update(payload);
    }
}
