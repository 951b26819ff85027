package obtator.trader.common.url;

/**
 * Login options the server gives with the misc URLs, and the login help page.
 */
public final class UrlSettings {
    /**
     * Another name for MiscUrls.LOGIN_HELP.
     */
    public static final MiscUrls HELP_LINK = MiscUrls.LOGIN_HELP;

    /**
     * Misc-URL keys; their values come from the server's reply.
     */
    private static final String EMAIL_LOGIN_KEY = "emaillogin";
    private static final String ALIAS_LOGIN_KEY = "aliaslogin";

    private UrlSettings() {
    }

    /** A user may log in with an e-mail address: "emaillogin" is exactly "1". */
    public static boolean isEmailLoginAllowed() {
        return MiscUrls.isFlagOn(EMAIL_LOGIN_KEY);
    }

    /** A user may log in with an alias: "aliaslogin" is exactly "1". */
    public static boolean isAliasLoginAllowed() {
        return MiscUrls.isFlagOn(ALIAS_LOGIN_KEY);
    }
}
