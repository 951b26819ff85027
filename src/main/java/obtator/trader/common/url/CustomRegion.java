/*
 * Region for a user-supplied server whose matches accepts every host.
 */
package obtator.trader.common.url;

final class CustomRegion extends Region {
	CustomRegion(String code, String label, String host, int port) {
		super(code, label, host, port);
	}

	@Override
	public boolean matches(String _host) {
		return true;
	}
}
