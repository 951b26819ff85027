/*
 * Keeps bundles in a plain HashMap keyed by locale; getBundle returns null for a locale never put,
 * and a second put replaces the earlier bundle.
 */
package obtator.ji18n;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class SimpleBundleCache implements BundleCache
{

	private final Map<Locale, ResourceBundle> bundles = new HashMap<>(4);

	@Override
	public ResourceBundle getBundle(Locale locale)
	{
		return bundles.get(locale);
	}

	@Override
	public void putBundle(Locale locale, ResourceBundle bundle)
	{
		bundles.put(locale, bundle);
	}

	@Override
	public Collection<ResourceBundle> allBundles()
	{
		// Returns the map's live values view, so later puts show up in it.
		return bundles.values();
	}
}
