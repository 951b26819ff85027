/*
 * Background thread that wakes about once a second and reads the owner's elapsed time, timeout and
 * handler under the owner's lock. On timeout it calls the handler and then deactivates the owner,
 * both outside the lock. It ends when interrupted or when sleepFor returns false.
 */
package obtator.jauthentication;

import obtator.jutils.NamedThread;

class AuthTimeoutThread extends NamedThread
{
	public AuthTimeoutThread (AuthTimeoutMonitor owner)
	{
		super ("AuthTimeoutMonitorThread-" + AuthTimeoutMonitor.connectionNameOf(owner));

		this.owner = owner;
	}


	@Override
	public void run ()
	{
		AuthTimeoutMonitor.getLogger().info("Starting auth timeout monitor thread for {}", AuthTimeoutMonitor.connectionNameOf(owner));
		while ((!this.isInterrupted ()) && (sleepFor (1000L)))
		{
			TimeoutListener handler = null;
			boolean timeout = false;

			synchronized (owner)
			{
				// Checked again under the lock, so an interrupt that arrived during the wait stops
				// the thread before it reads or acts on the owner.
				if (this.isInterrupted ())
				{
					break;
				}
				timeout = AuthTimeoutMonitor.elapsedMillisOf(owner) > AuthTimeoutMonitor.timeoutOf(owner);
				handler = AuthTimeoutMonitor.handlerOf(owner);
			}

			if (timeout)
			{
				AuthTimeoutMonitor.getLogger().info("AuthTimeoutMonitor-{}: Timeout!", AuthTimeoutMonitor.connectionNameOf(owner));

				if (handler != null)
				{
					handler.onTimeout ();
				}

				owner.deactivate ();
			}
		}
		AuthTimeoutMonitor.getLogger().info("Terminating auth timeout monitor thread for {}", AuthTimeoutMonitor.connectionNameOf(owner));
	}

	final AuthTimeoutMonitor owner;
}
