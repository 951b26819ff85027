/*
 * Hong Kong region variant, used for WAN_HK, whose toString returns the translated Hong_Kong
 * message instead of the code-based key Region.toString builds.
 */
package obtator.trader.common.url;

import obtator.ji18n.Messages;

/**
 * Region class representing Hong Kong.
 */
final class HongKongRegion extends Region
{
	HongKongRegion(String _code, String _label, String _host, int _port, boolean _internal)
	{
		super(_code, _label, _host, _port, _internal);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return Messages.translate("Hong_Kong");
	}
} // HongKongRegion
