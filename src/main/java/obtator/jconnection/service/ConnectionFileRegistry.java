/*
 * Keeps process-wide static paths for a pair of service files and a pair of SSO files in a given
 * directory. Each file name is an optional tag prefix followed by a fixed suffix. loadServiceFiles
 * and loadSsoFiles each build the in and out paths, delete any files already at those paths, then
 * store the paths in the static fields, so every later reader sees the most recent call. The
 * static initializer gives the marker array a value at class load, and both loaders test that
 * array before building their names.
 */
package obtator.jconnection.service;

import obtator.jutils.AppLog;
import obtator.jutils.FileUtils;
import obtator.jutils.StringUtils;

public class ConnectionFileRegistry
{
    public static final String SVC_IN_SUFFIX = "svcIn.t";
    public static final String SVC_OUT_SUFFIX = "svcOut.t";
    public static final String SSO_IN_SUFFIX = "ssoIn.t";
    public static final String SSO_OUT_SUFFIX = "ssoOut.t";
    /**
     * Last paths stored by loadServiceFiles; being static, each call overwrites them for every
     * caller.
     */
    protected static String svcOutFile;
    protected static String svcInFile;
    public static String ssoInFile;
    public static String ssoOutFile;
    private static String[] initMarkers;

    static
    {
        if (getInitMarkers() == null) {
            setInitMarkers(new String[3]);
        }
    }

    public static void setSvcOutFile(String file)
    {
        svcOutFile = file;
    }

    public static void setSvcInFile(String file)
    {
        svcInFile = file;
    }

    public static void loadService(String dir)
    {
        loadServiceFiles(dir, null);
    }

    /**
     * Example: directory d and tag "a" give combinePath(d, "asvcIn.t") and combinePath(d,
     * "asvcOut.t"); with markers present, a null tag first becomes an empty string, giving plain
     * "svcIn.t" and "svcOut.t". The files are deleted before the paths are stored, so callers
     * receive paths to files that do not yet exist.
     */
    public static void loadServiceFiles(String dir, String uniqueTag)
    {
        String suffix = uniqueTag;
        String markers[] = getInitMarkers();
        if (markers != null)
        {
            if (uniqueTag == null) {
                uniqueTag = "";
            }
            suffix = uniqueTag + SVC_IN_SUFFIX;
            suffix = StringUtils.combinePath(dir, suffix);
        }

        String svcInPath = suffix;
        String svcOutPath = StringUtils.combinePath(dir, uniqueTag + SVC_OUT_SUFFIX);

        // stale files from a previous session are removed before the paths are registered
        boolean bigMarkerExists = FileUtils.exists(svcInPath);
        if (markers != null)
        {
            if (bigMarkerExists) {
                FileUtils.delete(svcInPath);
            }
            // The flag is reused here, so the out file is deleted according to its own existence,
            // not the in file's.
            bigMarkerExists = markers != null && FileUtils.exists(svcOutPath);
        }

        if (bigMarkerExists) {
            FileUtils.delete(svcOutPath);
        }
        setSvcInFile(svcInPath);
        setSvcOutFile(svcOutPath);

        if (StringUtils.getState() != null) {
            setInitMarkers(new String['\002']);
        }
    }

    /**
     * Mirrors loadServiceFiles with the ssoIn/ssoOut suffixes, but joins paths through
     * AppLog.combinePath and writes the public fields directly instead of through setters.
     */
    public static void loadSsoFiles(String dir, String uniqueTag)
    {
        String suffix = uniqueTag;
        String[] markers = getInitMarkers();
        if (markers != null)
        {
            if (uniqueTag == null) {
                uniqueTag = "";
            }
            suffix = uniqueTag + SSO_IN_SUFFIX;
            suffix = AppLog.combinePath(dir, suffix);
        }

        String ssoInPath = suffix;
        String ssoOutPath = AppLog.combinePath(dir, uniqueTag + SSO_OUT_SUFFIX);

        boolean bigMarkerExists = FileUtils.exists(ssoInPath);
        if (markers != null)
        {
            if (bigMarkerExists) {
                FileUtils.delete(ssoInPath);
            }
            bigMarkerExists = markers != null && FileUtils.exists(ssoOutPath);
        }

        if (bigMarkerExists) {
            FileUtils.delete(ssoOutPath);
        }
        ssoInFile = ssoInPath;
        ssoOutFile = ssoOutPath;

        if (markers == null) {
            StringUtils.setState(new int['\005']);
        }
    }

    public static void setInitMarkers(String[] curMarkers)
    {
        initMarkers = curMarkers;
    }

    public static String[] getInitMarkers()
    {
        return initMarkers;
    }
}
