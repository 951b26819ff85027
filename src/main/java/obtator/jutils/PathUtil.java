package obtator.jutils;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

/**
 * File path helpers.
 */
public final class PathUtil {

    private PathUtil() {
    }

    /** The path without "." and ".." parts; null stays null, text that is no path is returned as is. */
    public static String normalize(String path) {
        if (path == null) {
            return null;
        }
        try {
            return Paths.get(path).normalize().toString();
        } catch (InvalidPathException e) {
            return path;
        }
    }
}
