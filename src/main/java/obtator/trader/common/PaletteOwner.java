package obtator.trader.common;

/**
 * Marks a window whose colours follow the current palette.
 */
public interface PaletteOwner {
    /**
     * Name of the palette whose colours this window currently follows.
     */
    String getPaletteName();

    void setPaletteName(String paletteName);
}
