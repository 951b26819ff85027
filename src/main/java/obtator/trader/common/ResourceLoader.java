/*
 * Finds images as class-path resources under the loader's path, looked up through its type.
 */
package obtator.trader.common;

import java.net.URL;

import obtator.jutils.StringUtils;

public class ResourceLoader extends ImageLoader {

  /**
   * Neither shared loader waits for loading; they differ only in allowDefault.
   */
  public static final ImageLoader DEFAULT = new ResourceLoader(false, true);
  public static final ImageLoader UNCACHED = new ResourceLoader(false, false);

  public ResourceLoader(Class<?> type, String path, boolean cacheImages, boolean allowDefault) {
    super(type, path, cacheImages, allowDefault);
  }

  public ResourceLoader(boolean cacheImages, boolean allowDefault) {
    this(null, null, cacheImages, allowDefault);
  }

  public ResourceLoader(boolean cacheImages) {
    this(null, null, cacheImages, true);
  }

  @Override
  public URL urlFor(String name) {
    // Tries .jpg, then .gif, then .png, and keeps the first one found. For example, path "images/"
    // and name "logo" checks images/logo.jpg first, and null means none exists.
    URL url = StringUtils.resolveResource(getType(), getPath() + name + ".jpg");
    if (url == null) {
      url = StringUtils.resolveResource(getType(), getPath() + name + ".gif");
    }
    if (url == null) {
      url = StringUtils.resolveResource(getType(), getPath() + name + ".png");
    }
    return url;
  }

  @Override
  public String toString() {
    return "common images, waits [" + getCacheImages() + "]" + " classLoader: ["
        + StringUtils.describeClassLoader(trader.common.ImageProvider.class) + "]";
  }
}
