/*
 * Describes one jar fetched by a JarDownloadManager: its remote URL, its remote modification time
 * and size, and the versioned local file it is stored as. loadRemoteInfo loads the remote metadata
 * on demand and caches it in fields. When the server gives no modification time, it falls back to
 * the newest local copy found by LatestDataFile. getLocalFile builds the local name from the
 * remote name, the modification time and the owner's extension. With downloads disabled, it
 * instead picks an existing versioned file from the jars directory, and the file it works out is
 * stored and reused.
 */
package obtator.download.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.stream.Stream;

import obtator.jutils.ResourceInfo;
import obtator.jutils.FileUtils;
import obtator.jutils.UrlUtils;

class JarFileInfo implements DownloadFile {
    private final URL remoteUrl;
    private final String remotePath;
    private final String fileName;
    /**
     * Cached metadata: remoteSize starts at -1 until loaded, and infoLoaded records that a lookup
     * was tried even if it found nothing.
     */
    private long remoteModified;
    private long remoteSize;
    private boolean infoLoaded;
    private File localFile;
    /**
     * When set, the current clock time replaces the remote or local modification time, giving the
     * file a new version suffix.
     */
    private final boolean useCurrentTime;
    private final boolean downloadDisabled;
    final JarDownloadManager owner;

    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public File getDirectory() {
        return JarDownloadManager.getJarsDirectory(this.owner);
    }

    @Override
    public String getExtension() {
        return JarDownloadManager.getExtension(this.owner);
    }

    @Override
    public long getRemoteSize() {
        // Triggers at most one lookup in non-relaxed mode before the cached size is returned.
        this.loadRemoteInfo(false);
        return this.remoteSize;
    }

    @Override
    public long getRemoteModified() {
        this.loadRemoteInfo(false);
        return this.remoteModified;
    }

    public JarFileInfo(JarDownloadManager owner, URL remoteUrl, String remotePath, boolean useCurrentTime, boolean downloadDisabled) {
        this.owner = owner;
        this.remoteUrl = remoteUrl;
        this.remotePath = remotePath;
        // Only the last path segment is kept, so a remotePath of lib/app.jar gives a fileName of
        // app.jar.
        this.fileName = new File(remotePath).getName();
        this.remoteSize = -1L;
        this.useCurrentTime = useCurrentTime;
        this.downloadDisabled = downloadDisabled;
    }

    @Override
    public File getLocalFile() {
        String token = JarDownloadManager.getToken();
        File file = this.localFile;
        if (token == null) {
            if (file == null) {
                String localFileName;
                if (this.downloadDisabled) {
                    // Without downloads, use whichever versioned copy already exists locally.
                    localFileName = this.findExistingFileName();
                } else {
                    this.loadRemoteInfo(false);
                    localFileName = this.fileName;
                    String extension = this.getExtension();
                    // The modification time is appended to the base name, so app.jar with 12345
                    // becomes app_12345.jar; a time of zero or less leaves the name unversioned.
                    if (this.remoteModified > 0L) {
                        localFileName = FileUtils.replaceBaseName(localFileName,
                                FileUtils.getBaseName(localFileName) + "_" + this.remoteModified);
                    }
                    if (extension != null) {
                        localFileName = FileUtils.replaceExtension(localFileName, extension);
                    }
                }
                // Stored so that later calls return the same file even if the remote info changes.
                this.localFile = new File(this.getDirectory(), localFileName);
            }
            file = this.localFile;
        }
        return file;
    }

    @Override
    public URL getRemoteUrl() {
        try {
            // remotePath is resolved against the base URL; a malformed URL is logged and gives
            // null.
            return UrlUtils.resolveUrl(this.remoteUrl, this.remotePath);
        } catch (MalformedURLException e) {
            JarDownloadManager.getLogger().catching(e);
            return null;
        }
    }

    @Override
    public boolean isDownloadEnabled() {
        String token = JarDownloadManager.getToken();
        boolean enabled = this.downloadDisabled;
        if (token == null) {
            // With no token, this returns the inverse of downloadDisabled.
            enabled = !enabled;
        }
        return enabled;
    }

    public void loadRemoteInfo(boolean relaxedRemoteFileSize) {
        String token = JarDownloadManager.getToken();
        if (token == null) {
            // With no token, the lookup is skipped once both time and size are positive. A
            // non-relaxed call looks up only once, while a relaxed call tries again when earlier
            // results were incomplete, for example a size of -1.
            if (this.remoteModified > 0L && this.remoteSize > 0L) {
                return;
            }
            if (!relaxedRemoteFileSize && this.infoLoaded) {
                return;
            }
        } else if (this.remoteModified != 0L) {
            return;
        }
        // Set before the lookup so that a lookup which fails is not repeated by non-relaxed calls.
        this.infoLoaded = true;
        ResourceInfo info = UrlUtils.getResourceInfo(this.getRemoteUrl());
        boolean hasRemoteInfo = token != null || info != null;
        // A last-modified time of zero counts as missing remote info and falls through to the
        // local copy.
        if (hasRemoteInfo && info.getLastModified() != 0L) {
            this.remoteModified = this.useCurrentTime ? System.currentTimeMillis() : info.getLastModified();
            this.remoteSize = info.getSize();
            return;
        }
        // The newest local copy's sequence and size become the modification time and size; these
        // values are used even when no local copy is found and the warning is logged.
        LatestDataFile localInfo = new LatestDataFile(JarDownloadManager.getJarsDirectory(this.owner), this.fileName);
        if (token == null && localInfo.getSequence() > 0L) {
            JarDownloadManager.getLogger().info("JarFileInfo: remote info could not be found for " + this.getRemoteUrl()
                    + ", using locally found file: " + localInfo.getLatestFile());
        } else {
            JarDownloadManager.getLogger().warn("JarFileInfo: remote info could not be found for " + this.remotePath
                    + " and no local file was found.");
        }
        this.remoteModified = this.useCurrentTime ? System.currentTimeMillis() : localInfo.getSequence();
        this.remoteSize = localInfo.getSize();
    }

    @Override
    public String toString() {
        // Calls getters that may trigger a remote lookup and fix the local file name.
        return "LocalFile:" + this.getLocalFile() + ", RemoteFile:" + this.getRemoteUrl() + ", Modified:"
                + this.getRemoteModified() + ", Size:" + this.getRemoteSize();
    }

    private String findExistingFileName() {
        String result = this.fileName;
        String baseName = FileUtils.getBaseName(this.fileName);
        // For an extension of jar, the glob matches versioned names such as app_12345.jar.
        PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + baseName + "_*." + this.getExtension());
        // Depth 1 covers the directory and its direct entries. The first match in walk order wins,
        // and if nothing matches or the walk fails, the plain file name is kept.
        try (Stream<Path> stream = Files.walk(JarDownloadManager.getJarsDirectory(this.owner).toPath(), 1)) {
            result = stream.filter(path -> matchesGlob(matcher, path)).findFirst()
                    .orElse(Paths.get(this.fileName)).getFileName().toString();
        } catch (IOException e) {
            JarDownloadManager.getLogger().catching(e);
        }
        return result;
    }

    private static boolean matchesGlob(PathMatcher matcher, Path path) {
        String token = JarDownloadManager.getToken();
        // With no token, directories and other non-regular paths are rejected before the name is
        // checked against the glob.
        boolean matches = Files.isRegularFile(path);
        if (token == null) {
            if (!matches) {
                return false;
            }
            matches = matcher.matches(path.getFileName());
        }
        return matches;
    }
}
