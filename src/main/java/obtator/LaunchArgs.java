package obtator;

import obtator.trader.common.url.UrlBase;

/**
 * The program arguments, kept for the code that builds download URLs from them.
 */
public final class LaunchArgs {

    private LaunchArgs() {
    }

    public static void apply(String[] args) {
        UrlBase.setCachedArgs(args);
    }
}
