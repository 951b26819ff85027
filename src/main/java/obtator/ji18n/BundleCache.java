/*
 * Holds one resource bundle per locale and can list every bundle it holds.
 */
package obtator.ji18n;

import java.util.Collection;
import java.util.Locale;
import java.util.ResourceBundle;

public interface BundleCache
{

	ResourceBundle getBundle(Locale locale);

	void putBundle(Locale locale, ResourceBundle bundle);

	Collection<ResourceBundle> allBundles();

}
