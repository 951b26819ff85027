package feature.disaster;

import obtator.trader.common.tag.LocalizedTag;
import obtator.trader.common.tag.TagKeys;

/**
 * Disaster types, each named by a localized tag.
 */
public class DisasterType {

    /** Unknown. */
    public static final DisasterType UNKNOWN = new DisasterType(TagKeys.UNKNOWN);

    /** Accessible. */
    public static final DisasterType ACCESSIBLE = new DisasterType(TagKeys.ACCESSIBLE);

    /** Not accessible. */
    public static final DisasterType NOT_ACCESSIBLE = new DisasterType(TagKeys.NOT_ACCESSIBLE);

    /** Unavailable. */
    public static final DisasterType UNAVAILABLE = new DisasterType(TagKeys.UNAVAILABLE);

    private final LocalizedTag tag;
    private static int mode;

    static {
        // The mode starts at 0, which makes getDefaultCode return 'G'.
        setMode(0);
    }

    /**
     * Natural language name of this disaster type.
     * 
     * @return Natural language name of this disaster type.
     */
    public String getName() {
        return tag.translate();
    }

    private DisasterType(LocalizedTag tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return tag.translate();
    }

    /**
     * Set the disaster mode.
     * 
     * @param mode the new mode.
     */
    public static void setMode(final int mode) {
        DisasterType.mode = mode;
    }

    /**
     * Get the current disaster mode.
     * 
     * @return the current mode.
     */
    public static int getMode() {
        return mode;
    }

    /**
     * Gets the default disaster code for the current mode.
     * 
     * @return the default disaster code.
     */
    public static int getDefaultCode() {
        // Returns the character code of 'G' when the mode is 0, and 0 otherwise.
        return getMode() != 0 ? 0 : 'G';
    }
}
