/*
 * Immutable pair of download timeouts in milliseconds. The constructor takes the read timeout
 * before the connect timeout, the order DownloadState passes its defaults in.
 */
package obtator.download.util;

/**
 * Timeouts, in milliseconds, of the jar downloads.
 */
public class DownloadSettings {
    private final int readTimeout;
    private final int connectTimeout;

    public DownloadSettings(int readTimeout, int connectTimeout) {
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }
}
