package obtator.jtscomponents.plaf.modern;

/**
 * What a ModernColorAdjustment changes: the colour's alpha or the colour itself.
 */
public enum ModernColorAdjustment$ColorAdjustmentType {
    OPACITY,
    COLOR;

    /** Identifies the type in adjustment cache keys. */
    public int index() {
        // Based on the ordinal, so reordering or inserting constants changes the cache keys.
        return ordinal();
    }
}
