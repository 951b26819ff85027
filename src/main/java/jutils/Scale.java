package jutils;

/**
 * Width and height scale of a window laid out for a larger font.
 */
public class Scale {

    private final float widthFactor;
    private final float heightFactor;

    public Scale(float widthFactor, float heightFactor) {
        this.widthFactor = widthFactor;
        this.heightFactor = heightFactor;
    }

    /** The factor sizes are multiplied by: the larger of the two. */
    public float getFactor() {
        // For example, 1.2 wide and 1.5 high gives 1.5 for both directions.
        return Math.max(widthFactor, heightFactor);
    }
}
