/*
 * Image loader that takes each URL from another loader while keeping its own cache, wait flag and
 * default flag.
 */
package obtator.trader.common;

import java.net.URL;

// Loader that delegates URL lookup to another loader
class ParentImageLoader extends ImageLoader {

  final ImageLoader delegate;

  ParentImageLoader(final ImageLoader parent, final boolean cacheImages, final boolean allowDefault) {
    super(cacheImages, allowDefault);
    this.delegate = parent;
  }

  @Override
  public URL urlFor(final String name) {
    return delegate.urlFor(name);
  }
}
