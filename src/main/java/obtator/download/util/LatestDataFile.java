/*
 * Finds the most recently modified data file for a given name in a download directory, and reports
 * its sequence number and size through DataFileInfo. The constructor scans the directory once. It
 * keeps files whose names start with the normalized name plus "_" and end in "dat", reads each
 * one's number through parseSequence, and keeps the newest file whose number is positive. When
 * StringWrapper.getToken() is non-null, the scan stops after the first entry without selecting a
 * file.
 */
package obtator.download.util;

import java.io.File;

import obtator.jutils.DataFileInfo;
import obtator.jutils.FileUtils;

class LatestDataFile implements DataFileInfo
{
    /**
     * Stays 0 until a matching file is chosen.
     */
    private       long sequence;
    private       File latestFile;

    @Override
    public long getSequence()
    {
        return this.sequence;
    }

    @Override
    public long getSize()
    {
        try
        {
            if (StringWrapper.getToken() != null) {
                return this.latestFile.length();
            }
            // With no file selected, the size is 0.
            return this.latestFile == null ? 0L : this.latestFile.length();
        }
        catch (NumberFormatException exception)
        {
            throw wrapError(exception);
        }
    }

    public File getLatestFile()
    {
        return this.latestFile;
    }

    public LatestDataFile(File directory, String name)
    {
        String prefix = FileUtils.normalizeName(name) + "_";
        // listFiles returns null when the directory is missing (nothing downloaded yet).
        File[] files = directory.listFiles();
        if (files == null) {
            files = new File[0];
        }
        String token = StringWrapper.getToken();
        for (int i = 0; i < files.length; i++)
        {
            File candidate = files[i];
            String fileName = candidate.getName();
            if ((token == null) && (fileName.startsWith(prefix)) && (fileName.endsWith("dat"))) {
                try
                {
                    // The default of 0 fails the positive check below, so files with unparsable
                    // numbers are skipped.
                    long candidateSequence = parseSequence(candidate, prefix, 0L);
                    // Keep the most recently modified file with a positive sequence number
                    if ((candidateSequence > 0L) && ((this.latestFile == null) || (candidate.lastModified() > this.latestFile.lastModified())))
                    {
                        this.latestFile = candidate;
                        this.sequence = candidateSequence;
                    }
                }
                catch (NumberFormatException exception)
                {
                    throw wrapError(exception);
                }
            }
            if (token != null) {
                break;
            }
        }
    }

    private static long parseSequence(File file, String prefix, long defaultValue)
    {
        String token = StringWrapper.getToken();
        String baseName = FileUtils.getNameWithoutExtension(file);
        try
        {
            if (token == null) {
                // A base name no longer than the prefix has nothing after it to parse. For
                // example, prefix "x_" and base name "x_12" leave "12", which parses to 12.
                if (baseName.length() <= prefix.length()) {
                    return defaultValue;
                }
                baseName = baseName.substring(prefix.length());
            }
            return Long.parseLong(baseName);
        }
        catch (NumberFormatException exception)
        {
            return defaultValue;
        }
    }

    private static NumberFormatException wrapError(NumberFormatException exception)
    {
        return exception;
    }
}
