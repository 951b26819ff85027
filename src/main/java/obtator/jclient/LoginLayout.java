package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Container;

/**
 * Hands all positioning to the language selector, so the BorderLayout constraints have no effect.
 */
class LoginLayout extends BorderLayout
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
	 * The token is accepted but not kept.
	 */
	LoginLayout(final LanguageSelector s, final AccessToken token)
	{
		this(s);
	}
}
