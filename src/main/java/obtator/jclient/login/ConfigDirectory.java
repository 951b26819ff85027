/*
 * Describes a configuration directory by a path, an optional i18n display-name key and a selection
 * flag. Two descriptors are equal when their paths resolve to the same canonical file path. The
 * static helpers build on that equality: prependIfAbsent puts a directory in front of an array
 * unless an equal one is already there, and markSelected sets the flag on just the entries equal
 * to the chosen one. toString and getDisplayValue both show the absolute path, and toString adds
 * the localized display name.
 */
package obtator.jclient.login;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.ji18n.Messages;

/**
 * Descriptor of a configuration directory.
 */
public class ConfigDirectory {
    private static final Logger LOG = LogManager.getLogger(ConfigDirectory.class);

    private final String path;
    private final String displayName;  // i18n key of display name
    private boolean selected;

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ConfigDirectory(String path) {
        this(path, null);
    }

    public ConfigDirectory(String path, String displayName) {
        this(path, displayName, false);
    }

    public ConfigDirectory(String path, boolean selected) {
        this(path, null, selected);
    }

    /**
     * Every other constructor delegates here, with displayName null and selected false by default.
     */
    public ConfigDirectory(String path, String displayName, boolean selected) {
        this.path = path;
        this.displayName = displayName;
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || !(o instanceof ConfigDirectory)) {
            return false;
        }
        // Compares canonical paths, so "conf/../conf" and "conf" are equal; an I/O failure while
        // resolving is logged and counts as not equal.
        try {
            return new File(path).getCanonicalPath().equals(new File(((ConfigDirectory) o).path).getCanonicalPath());
        } catch (Exception e) {
            LOG.catching(e);
            return false;
        }
    }

    private String toAbsolutePath(String p) {
        return new File(p).getAbsolutePath();
    }

    @Override
    public String toString() {
        // The path is resolved against the working directory, e.g. "conf" with a key gives
        // "/work/conf (Localized name)".
        String s = toAbsolutePath(path);
        return displayName == null ? s : s + " (" + Messages.localize(displayName) + ")";
    }

    public String getDisplayValue() {
        return toAbsolutePath(path);
    }

    /**
     * Prepend dir to dirs applying dedup.
     */
    public static ConfigDirectory[] prependIfAbsent(final ConfigDirectory dir, final ConfigDirectory[] dirs) {
        // Linear scan using canonical-path equality; when any entry matches, the same array
        // instance is returned untouched.
        for (int i = 0; i < dirs.length; i++) {
            if (dir.equals(dirs[i])) {
                return dirs;
            }
        }

        // Example: dirs [B, C] and dir A give a new array [A, B, C]; the input array itself is
        // left as it was.
        ConfigDirectory[] ndirs = new ConfigDirectory[dirs.length + 1];
        ndirs[0] = dir;
        System.arraycopy(dirs, 0, ndirs, 1, dirs.length);
        return ndirs;
    }

    /**
     * Every entry's flag is overwritten, so entries not equal to selected are cleared; selected
     * must be non-null because equals is called on it.
     */
    public static void markSelected(ConfigDirectory[] dirs, ConfigDirectory selected) {
        for (int i = 0; i < dirs.length; i++) {
            dirs[i].setSelected(selected.equals(dirs[i]));
        }
    }

}
