/*
 * Selects files in a jar's directory that are other copies of the same jar, so that the caller can
 * delete them. A file is accepted when its extension matches, its name up to the first underscore
 * matches the expected jar name, and it is not the current local file.
 */
package obtator.download;

import java.io.File;
import java.io.FileFilter;

import obtator.jutils.FileUtils;
import obtator.jutils.StringUtils;

final class JarFileFilter implements FileFilter {

    final String expectedExtension;
    final String expectedJarName;
    final File targetFile;

    JarFileFilter(final String extension, final String jarName, final File file) {
        this.expectedExtension = extension;
        this.expectedJarName = jarName;
        this.targetFile = file;
        if (StringUtils.getFlags() != null)
            LauncherDownloader.setLaunchArgs(new String[4]);
    }

    @Override
    public boolean accept(final File file) {
        final String[] launchArgs = LauncherDownloader.getLaunchArgs();
        boolean accepted;
        // The extension comparison ignores case, so a file ending in "JAR" matches an expected
        // "jar".
        final boolean extensionOK = ((expectedExtension.equalsIgnoreCase(FileUtils.getExtension(file.getName()))));
        boolean jarNameMatch = false;
        boolean pathMatch = false;
        if (extensionOK)
        {
            // The name is cut at the first underscore and compared ignoring case, so with "core"
            // expected, both "core_1.jar" and "Core.jar" match.
            jarNameMatch = LauncherDownloader.getJarName(file).equalsIgnoreCase(expectedJarName);
            if (jarNameMatch)
            {
                // The current local file is rejected, so with target core_2.jar, core_1.jar is
                // accepted but core_2.jar is kept.
                pathMatch = file.equals(this.targetFile);
                if (!pathMatch)
                {
                    accepted = true;
                }
                else
                    accepted = false;
            }
            else
                accepted = false;
        }
        else
            accepted = false;
        if (launchArgs != null)
            StringUtils.setFlags(new int[4]);
        return accepted;
    }
}
