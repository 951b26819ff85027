package obtator.jclient;

/**
 * What the login form shows: the demo request (e-mail, no password) or a regular login with or
 * without the trading-mode row.
 */
public enum LoginMode {
    /**
     * The flags are, in order: demo caption, password field, trading-mode row.
     */
    DEMO_EMAIL(true, false, false),
    REGULAR_LOGIN(false, true, true),
    REGULAR_LOGIN_WITHOUT_TRDING_MODE(false, true, false);

    private final boolean demoCaption;
    private final boolean password;
    private final boolean tradingMode;

    LoginMode(boolean demoCaption, boolean password, boolean tradingMode) {
        this.demoCaption = demoCaption;
        this.password = password;
        this.tradingMode = tradingMode;
    }

    public boolean addDemoCaptionFields() {
        return demoCaption;
    }

    /** The demo caption row carries the login switch only in the compact form. */
    public boolean addLoginSwitchToDemoCaptionRowFields(boolean showAllFields) {
        return demoCaption && !showAllFields;
    }

    /** The demo request with all fields shown lays the login fields out in one stretched block. */
    public boolean showHorizontallyStretchedLoginFields(boolean showAllFields) {
        return demoCaption && showAllFields;
    }

    public boolean addPasswordField() {
        return password;
    }

    public boolean addTradingModeFields() {
        return tradingMode;
    }

    /** Storing settings on the server is offered for regular logins only. */
    public boolean addRemoteSettings(boolean showAllFields) {
        // showAllFields does not change the result.
        return !demoCaption;
    }
}
