package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Container;

/**
 * Hands all positioning to the language selector, so the BorderLayout constraints have no effect.
 */
public class LoginLayout extends BorderLayout
{
	final LanguageSelector selector;

	private LoginLayout(final LanguageSelector s)
	{
		selector = s;
	}

	@Override
	public void layoutContainer(final Container p)
	{
		selector.layoutComponents(p);
	}

	/**
	 * The login forms are narrow when they are not shown in the wide split login window.
	 */
	public static boolean isNarrow()
	{
		return !LoginDialogManager.isEnabled();
	}

	/**
	 * The token is accepted but not kept.
	 */
	LoginLayout(final LanguageSelector s, final AccessToken token)
	{
		this(s);
	}
}
