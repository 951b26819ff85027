/*
 * Caches one bundle per locale behind soft references, so the garbage collector may drop bundles
 * when memory runs short. getBundle loads the "ji18n.Language" bundle through the stored class
 * loader and control on the first request for a locale, or after its reference was cleared, and
 * stores it again. allBundles reports only the bundles still held.
 */
package obtator.ji18n;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SoftBundleCache implements BundleCache
{

	private static final Logger LOG = LogManager.getLogger(SoftBundleCache.class);

	private final Map<Locale, SoftReference<ResourceBundle>> softBundles;
	private final ClassLoader loader;
	private final ResourceBundle.Control control;

	public SoftBundleCache(ClassLoader guiContextLoader, ResourceBundle.Control languageControl)
	{
		this.loader = guiContextLoader;
		this.control = languageControl;
		this.softBundles = new ConcurrentHashMap<>(4);
	}

	private ResourceBundle loadBundle(Locale locale)
	{
		// ResourceBundle.getBundle throws MissingResourceException when no bundle for the base
		// name can be found, and that exception reaches the caller of getBundle.
		ResourceBundle bundle = ResourceBundle.getBundle("ji18n.Language", locale, loader, control);
		SoftReference<ResourceBundle> softBundle = new SoftReference<>(bundle);
		softBundles.put(locale, softBundle);
		return bundle;
	}

	@Override
	public ResourceBundle getBundle(Locale locale)
	{
		SoftReference<ResourceBundle> softBundle = softBundles.get(locale);
		if (softBundle == null)
		{
			return loadBundle(locale);
		}
		else
		{
			ResourceBundle bundle = softBundle.get();
			if (bundle == null)
			{

				LOG.info("generating language bundle again as it was lost by soft reference.");

				return loadBundle(locale);
			}
			else
			{
				return softBundle.get();
			}
		}
	}

	@Override
	public void putBundle(Locale locale, ResourceBundle bundle)
	{
		softBundles.put(locale, new SoftReference<>(bundle));
	}

	@Override
	public Collection<ResourceBundle> allBundles()
	{
		// Builds a new list on each call and skips references that were already cleared, so the
		// list can be shorter than the number of locales ever cached.
		return softBundles.values().stream()
			.map(SoftBundleCache::dereference)
			.filter(SoftBundleCache::isPresent)
			.collect(Collectors.toList());
	}

	private static boolean isPresent(ResourceBundle v)
	{
		return v != null;
	}

	private static ResourceBundle dereference(SoftReference<ResourceBundle> ref)
	{
		return ref.get();
	}
}
