/*
 * Base for image loaders. Subclasses map a name to a URL, and this class fetches the image through
 * the Toolkit, keeps it in a per-loader map by name, and returns it as an Image or ImageIcon.
 * Blank names give null. The cacheImages flag only decides whether fetching blocks until the image
 * has fully loaded; the name map is filled in either case.
 */
package obtator.trader.common;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;

public abstract class ImageLoader {

  private final Class<?> type;
  private final String path;
  private final boolean cacheImages;
  private final boolean allowDefault;
  private final ImageLoader parent;

  private final HashMap<String, Image> imageCache = new HashMap<>();

  public Class<?> getType() {
    return type;
  }

  public String getPath() {
    return path;
  }

  boolean getCacheImages() {
    return cacheImages;
  }

  public boolean getAllowDefault() {
    return allowDefault;
  }

  ImageLoader getParent() {
    return parent;
  }

  public ImageLoader() {
    this(false, true);
  }

  protected ImageLoader(boolean cacheImages) {
    this(cacheImages, true);
  }

  protected ImageLoader(boolean cacheImages, boolean allowDefault) {
    this(null, null, cacheImages, allowDefault);
  }

  public ImageLoader(Class<?> type, String path, boolean cacheImages, boolean allowDefault) {
    this.type = type != null ? type : trader.common.ImageProvider.class;
    this.path = resolvePath(path, type);
    this.cacheImages = cacheImages;
    this.allowDefault = allowDefault;
    // A non-waiting loader gets a ParentImageLoader that reuses this loader's urlFor but waits.
    // That helper is built with cacheImages true, so its own parent is itself and construction
    // stops there.
    this.parent = cacheImages ? this : new ParentImageLoader(this, true, allowDefault);
  }

  public abstract URL urlFor(String name);

  public ImageIcon iconFor(String name) {
    Image img = imageFor(name);
    return img != null ? new ImageIcon(img) : null;
  }

  public Image imageFor(String name) {
    return loadImage(name, true);
  }

  public Image loadImage(String name, boolean showWarning) {
    return !StringUtils.isBlank(name) ? cachedImage(name, showWarning) : null;
  }

  protected Image fetchImage(URL url) throws Exception {
    final Image image = Toolkit.getDefaultToolkit().getImage(url);
    if (cacheImages) {
      // wait until the image is completely loaded
      ScaledIconImage.getTracker().waitLoaded(image);
    }
    return image;
  }

  private Image cachedImage(final String name, boolean showWarning) {
    Image image = null;
    try {
      image = imageCache.get(name);
      if (image == null) {
        final URL url = urlFor(name);
        if (url != null) {
          image = fetchImage(url);
          imageCache.put(name, image);
        }
        // A missing URL is not stored, so each later request for that name looks it up and warns
        // again.
        if (url == null && showWarning) {
          AppLog.logWarning(" can't load image [" + name + "]" + ", " + "mapper [" + this + "]");
        }
      }
    } catch (Exception e) {
      AppLog.logThrowable(e);
    }
    return image;
  }

  public static String resolvePath(final String path, final Class<?> type) {
    String imgPath = path != null ? path : "";
    // For example, a null path with a null type gives "images/", "icons" gives "icons/", and an
    // empty path with another class stays empty.
    if (imgPath.isEmpty() && (type == null || type == trader.common.ImageProvider.class)) {
      imgPath = "images/";
    }
    if (!imgPath.isEmpty() && !imgPath.endsWith("/")) {
      imgPath = imgPath + "/";
    }
    return imgPath;
  }
}
