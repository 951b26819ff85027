package jutils;

import java.util.ArrayList;

import obtator.jutils.StringUtils;

/**
 * A list of strings, such as the country names of a supported locale or key/value pairs of UI
 * class names.
 */
public class ArString extends ArrayList<String> {
    /**
     * Serialized through ArrayList; the static flags are not part of the serialized form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Shared guard state; it stays null, and callers take their normal path while it is null.
     */
    private static StringUtils[] flags;

    public ArString() {
        super();
    }

    public static StringUtils[] getFlags() {
        return flags;
    }
}
