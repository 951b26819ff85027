/*
 * Runs the download loop for one DownloadState on a named thread, logging any exception the loop
 * throws instead of letting it escape.
 */
package obtator.download.util;

import obtator.jutils.NamedThread;

class DownloadThread extends NamedThread
{
    final DownloadState state;

    DownloadThread(final DownloadState state, final String name)
    {
        super(name);
        this.state = state;
    }

    @Override
    public void run()
    {
        try
        {
            DownloadState.runDownloads(this.state);
        }
        catch (final Exception exception)
        {
            DownloadState.getLogger().error("Download loop exited with exception.", exception);
        }
        finally
        {
            // Runs in finally, so completion is logged after both a normal exit and a caught
            // exception.
            DownloadState.getLogger().info("'{}' thread has finished downloading files.", getName());
        }
    }
}
