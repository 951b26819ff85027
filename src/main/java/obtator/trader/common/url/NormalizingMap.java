/*
 * HashMap that passes each key and value through RegionUrlResolver.normalize on put. get and other
 * lookups use keys as given.
 */
package obtator.trader.common.url;

import java.util.HashMap;

@SuppressWarnings("serial")
class NormalizingMap extends HashMap<String, String> {
	final RegionUrlResolver owner;

	NormalizingMap(RegionUrlResolver _owner) {
		owner = _owner;
	}

	@Override
	public String put(String key, String value) {
		return super.put(RegionUrlResolver.normalize(key), RegionUrlResolver.normalize(value));
	}
}
