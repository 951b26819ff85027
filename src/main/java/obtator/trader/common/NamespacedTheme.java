package obtator.trader.common;

import java.util.HashMap;
import java.util.Map;

import obtator.jutils.StringUtils;

/**
 * Variant of {@link ScaledIconImage} with "namespaces"
 */
public class NamespacedTheme extends ScaledIconImage {

  /**
   * Keyed by the namespace after dots become underscores, so "a.b" and "a_b" share one entry.
   */
  private final Map<String, ScaledIconImage> cache = new HashMap<>(2);

  public NamespacedTheme(final String baseName, final ImageLoader source, final int width,
      final int height) {
    super(baseName, source, width, height);
  }

  /**
   * Creates (or retrieves from a cache) image with name "namespace_" + baseName
   * 
   * @param namespace namespace prefix
   * @return image with prefixed name
   */
  public ScaledIconImage variant(String namespace) {
    // A null or empty namespace returns this theme itself, with no cache entry.
    if (StringUtils.isNotEmpty(namespace)) {
      namespace = namespace.replaceAll("\\.", "_");
      ScaledIconImage item = cache.get(namespace);
      if (item == null) {
        // Example: namespace "dark.v2" and base name "close" give the image name "dark_v2_close".
        item = new ScaledIconImage(namespace + "_" + getBaseName(), source, getWidth(), getHeight());
        cache.put(namespace, item);
      }
      return item;
    } else {
      return this;
    }
  }

}
