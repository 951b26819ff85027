package obtator.trader.common;

/** Holds the image kinds ScaledIconImage tells apart. */
public final class BasicImageIcon {
    /** ANIMATED images are never redrawn into a single-frame buffer. */
    public enum ImageType { DEFAULT, ANIMATED }

    /**
     * Holds only the enum; no instances are made.
     */
    private BasicImageIcon() {
    }
}
