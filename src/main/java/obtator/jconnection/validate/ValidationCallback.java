/*
 * Applies a validator's reported status to the welcome context's connection-down flag, but only
 * while that validator is still the monitor's current one.
 */
package obtator.jconnection.validate;

import obtator.feature.welcome.WelcomeContext;

/** Callback listener to handle the response from the ISP connect operation */
class ValidationCallback implements ConnectivityCallback
{
  
	private final IspConnectivityValidator validator;
	private final NetworkMonitor monitor;
	ValidationCallback(NetworkMonitor monitor, IspConnectivityValidator validator) {
		this.monitor = monitor;
		this.validator = validator;
	}
	@Override
	public void onStatusChanged(INetworkConnectivityAcceptor$NetworkConnectivityStatus status) {
		// Identity check discards late results from a validator the monitor has since replaced or
		// cleared.
		if (NetworkMonitor.getValidator(monitor) == validator) {
			WelcomeContext.setConnectionDown(status == INetworkConnectivityAcceptor$NetworkConnectivityStatus.CONNECTION_DOWN);
		}
	}
}
