/*
 * Describes one downloadable file: local directory, name and file, remote URL, size and
 * modification time, and whether it may be downloaded.
 */
package obtator.download.util;

import java.io.File;
import java.net.URL;

public interface DownloadFile {
    public String getFileName();

    public File getDirectory();

    public String getExtension();

    public File getLocalFile();

    public URL getRemoteUrl();

    public boolean isDownloadEnabled();

    public long getRemoteSize();

    public long getRemoteModified();
}
