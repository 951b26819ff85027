package obtator.trader.common.url;

/**
 * Cookbook login mode: DEFAULT unless the misc URLs name a cookbook account, which forces it.
 */
public enum WebRegionMgr$CookbookMode {
    DEFAULT,
    COOKBOOK;

    /** The choices the login window offers. */
    public static final WebRegionMgr$CookbookMode[] MODES = values();

    /** The cookbook choice is shown only when the misc URLs carry a cookbook value. */
    public static boolean resolveCookbookShownFromMiscUrl(String miscUrlValue) {
        // Whitespace only counts as absent: " " gives false, " x " gives true.
        return miscUrlValue != null && !miscUrlValue.trim().isEmpty();
    }

    /** A non-blank cookbook value from the misc URLs forces the cookbook mode. */
    public static WebRegionMgr$CookbookMode resolveForcedModeFromMiscUrl(String miscUrlValue) {
        // Never null: null or blank input gives DEFAULT.
        return resolveCookbookShownFromMiscUrl(miscUrlValue) ? COOKBOOK : DEFAULT;
    }
}
