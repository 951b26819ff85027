/*
 * Class loader that refuses every class lookup and filters resource lookups by name against a set.
 * The factory chooses the mode: ofNames lets only the listed names through, while the other three
 * refuse the listed names and let the rest through. Until activate is called, allowed resources
 * come through the normal parent-first lookup; after it, they are opened through an uncached URL
 * connection.
 */
package obtator.ji18n;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import obtator.jutils.AppLog;

public class FilteringClassLoader extends ClassLoader
{


	private final Set<String> allowedNames;
	private final boolean allowByDefault;
	private boolean activated;

	public static ClassLoader ofNames(final String[] allowedNames)
	{
		return new FilteringClassLoader(Thread.currentThread().getContextClassLoader(), new HashSet<>(Arrays.asList(allowedNames)), true);
	}

	public static ClassLoader ofNamesInContext(final String[] allowedNames)
	{
		return ofNamesAndLoader(allowedNames, Thread.currentThread().getContextClassLoader());
	}

	/**
	 * Only this factory returns the concrete type, which a caller needs in order to call activate.
	 */
	public static FilteringClassLoader ofNamesAndLoader(final String[] allowedNames, ClassLoader parentLoader)
	{
		return new FilteringClassLoader(parentLoader, new HashSet<>(Arrays.asList(allowedNames)), false);
	}

	public static ClassLoader ofSetAndLoader(final Set<String> allowedNames, ClassLoader parentLoader)
	{
		// The caller's set is stored as given, so later changes to it change which names are
		// refused.
		return new FilteringClassLoader(parentLoader, allowedNames, false);
	}

	private FilteringClassLoader(final ClassLoader parentLoader, final Set<String> allowedNames, final boolean allowByDefault)
	{
		super(parentLoader);
		this.allowedNames = allowedNames;
		this.allowByDefault = allowByDefault;
	}

	public void activate()
	{
		activated = true;
	}

	@Override
	public Class<?> loadClass(final String name) throws ClassNotFoundException
	{
		// Every class name, whether or not it is in the set, is logged and refused.
		AppLog.logInfo("prohibiting class lookup [" + name + "]");
		throw new ClassNotFoundException();
	}

	@Override
	public InputStream getResourceAsStream(final String name)
	{
		// true: only the listed names pass; false: the listed names are refused
		boolean isAllowed = allowByDefault == allowedNames.contains(name);
		if (!isAllowed)
		{
			AppLog.logInfo("prohibiting resource lookup [" + name + "]");
			return null;
		}

		if (activated)
		{
			return readResource(name);
		}
		else
		{
			return super.getResourceAsStream(name);
		}
	}

	private InputStream readResource(final String name)
	{
		try
		{
			final URL res = getResource(name);
			if (res == null)
			{
				return null;
			}

			final URLConnection connection = res.openConnection();
			// With caches off, each call reads the resource afresh instead of reusing cached
			// connection data; an IOException yields null, just as a missing resource does.
			connection.setUseCaches(false);
			return connection.getInputStream();
		}
		catch (final IOException e)
		{
			return null;
		}
	}

}
