/*
 * Keeps a shared catalog of image entries for the login, splash, launcher, keyboard, message and
 * theme screens. Each entry is a ScaledIconImage built from a resource name and, for some, a
 * loader and one or two numbers. Three loaders are created first and passed to the entries that
 * take one. Later blocks give second names to entries made earlier, so one object is often reached
 * through two or three fields, while other later fields build fresh objects from names already
 * used above. Static initializers run top to bottom, so each loader and each aliased entry must
 * stay above the fields that read it.
 */
package obtator.trader.common;

import trader.common.ImageProvider;

/**
 * Everything here is static and final, so the first read of any field, or a call to getAppIcon,
 * runs the whole initializer and creates every entry in the class, not only the one asked for; no
 * field can be reassigned afterwards.
 */
public class IconResources
{

    /**
     * The only public loader, so code outside this class can pass this same instance to its own
     * entries. It differs from paperStyle only in its second argument; what the flags select is
     * decided inside ResourceLoader.
     */
    public static final ImageLoader defaultStyle = new ResourceLoader(
            false, false);
    /**
     * Private and built with the one-flag constructor; it is passed to the splash, login
     * background, plain logo-variant, APP_ICON and authentication entries below.
     */
    private static final ImageLoader hiddenStyle = new ResourceLoader(
            true);
    /**
     * Read by exactly one entry, failPaperIcon, which shares both the resource name and the number
     * of failIcon, so this loader is the only argument that tells the two apart.
     */
    private static final ImageLoader paperStyle = new ResourceLoader(
            false, true);

    /**
     * Built with a null resource name. Its field is typed as the ImageProvider interface, so
     * callers see only that interface's methods, as with every field declared ImageProvider in
     * this class.
     */
    public static final ImageProvider blankIcon = new ScaledIconImage(null);
    /**
     * Fields typed ScaledIconImage, like this one, let callers use that class's own methods
     * without a cast; this (name, number) form passes no loader, unlike the (name, loader) entries
     * that follow.
     */
    public static final ScaledIconImage loginIcon = new ScaledIconImage(
            "login",
            16);
    /**
     * Same object as SPLASH_BACKGROUND below; the next two entries are likewise SPLASH_LOGO and
     * SPLASH_BANNER, while the fourth load-screen entry has no second name.
     */
    public static final ScaledIconImage loadScreenIcon = new ScaledIconImage(
            "load_screen",
            hiddenStyle);
    public static final ScaledIconImage loadScreenIbIcon = new ScaledIconImage(
            "load_screen_ib",
            hiddenStyle);
    public static final ScaledIconImage loadScreenWithAdIcon = new ScaledIconImage(
            "load_screen_with_ad",
            hiddenStyle);
    public static final ScaledIconImage loadScreenIbWithAdIcon = new ScaledIconImage(
            "load_screen_ib_with_ad",
            hiddenStyle);

    /**
     * The (name, loader, number) form; pinIcon and pinUpIcon pass the same loader and number and
     * differ only in resource name.
     */
    public static final ImageProvider pinIcon = new ScaledIconImage(
            "pin",
            defaultStyle,
            19);

    public static final ImageProvider pinUpIcon = new ScaledIconImage(
            "pin_up",
            defaultStyle,
            19);

    public static final ImageProvider helpIcon = new ScaledIconImage("help",
            defaultStyle,
            19);
    public static final ImageProvider openKeyboardIcon = new ScaledIconImage(
            "open_keyboard",
            20);
    public static final ImageProvider closeKeyboardIcon = new ScaledIconImage(
            "close_keyboard",
            20);

    /**
     * The two numbers repeat the 29x19 written in the resource name. The shift and symbols keys
     * each come in gray, black and white with those numbers, and only the black pair gets second
     * names, shiftIcon and symbolsIcon, below.
     */
    public static final ImageProvider shiftKeyGrayIcon = new ScaledIconImage(
            "shift_key_gray_29x19",
            29,
            19);
    public static final ImageProvider shiftKeyBlackIcon = new ScaledIconImage(
            "shift_key_black_29x19",
            29,
            19);
    public static final ImageProvider shiftKeyWhiteIcon = new ScaledIconImage(
            "shift_key_white_29x19",
            29,
            19);
    public static final ImageProvider symbolsKeyGrayIcon = new ScaledIconImage(
            "symbols_key_gray_29x19",
            29,
            19);
    public static final ImageProvider symbolsKeyBlackIcon = new ScaledIconImage(
            "symbols_key_black_29x19",
            29,
            19);
    public static final ImageProvider symbolsKeyWhiteIcon = new ScaledIconImage(
            "symbols_key_white_29x19",
            29,
            19);

    /**
     * Reached also as WARNING. INVALID_CHARACTER uses the same resource name but is a separate
     * object built with the one-argument constructor, so the two fields are not the same instance
     * and an identity check between them is false.
     */
    public static final ImageProvider warningIcon = new ScaledIconImage(
            "warning_16x16",
            16);
    public static final ImageProvider concurrentSessionIcon = new ScaledIconImage(
            "concurrent_session",
            hiddenStyle);
    public static final ImageProvider dsaPhoneIcon = new ScaledIconImage(
            "dsa_phone",
            146,
            146);
    /**
     * Same object as ERROR_ICON. errorIcon, infoIcon and questionIcon all pass 48; infoSmallIcon
     * reuses the info resource name with 20, giving a second, independent entry for that name.
     */
    public static final ScaledIconImage errorIcon = new ScaledIconImage("error",
            48);
    /**
     * Same object as NO_CONNECTION_ICON; failPaperIcon further down differs from it only by its
     * loader.
     */
    public static final ScaledIconImage failIcon = new ScaledIconImage(
            "fail_16x16",
            16);
    public static final ImageProvider infoIcon = new ScaledIconImage("info",
            48);
    public static final ScaledIconImage infoSmallIcon = new ScaledIconImage(
            "info",
            20);
    public static final ImageProvider questionIcon = new ScaledIconImage(
            "question",
            48);
    public static final ScaledIconImage paperDropIcon = new ScaledIconImage(
            "paper-drop", hiddenStyle);
    /**
     * Reached also as CLOSE_ICON; the minimize entry that follows is likewise CONTINUE_ICON, so
     * changing either resource name changes what both fields show.
     */
    public static final ImageProvider loadScreenCloseIcon = new ScaledIconImage(
            "loadscreen_close",
            defaultStyle,
            16);
    public static final ImageProvider loadScreenMinimizeIcon = new ScaledIconImage(
            "loadscreen_minimize",
            defaultStyle,
            16);
    public static final ImageProvider failPaperIcon = new ScaledIconImage(
            "fail_16x16", paperStyle, 16);
    /**
     * The number matches the 12x12 in the resource name, here and for closeLiteIcon.
     */
    public static final ImageProvider closeIcon = new ScaledIconImage(
            "close_12x12",
            defaultStyle,
            12);
    public static final ImageProvider closeLiteIcon = new ScaledIconImage(
            "close_lite_12x12",
            defaultStyle,
            12);
    /**
     * The only entry that passes a loader together with two numbers; those numbers match the 24x19
     * in its resource name.
     */
    public static final ImageProvider noUserIcon = new ScaledIconImage(
            "no_user_24x19",
            defaultStyle,
            24,
            19);
    public static final ImageProvider redCloseUpIcon = new ScaledIconImage(
            "red_close_up",
            defaultStyle,
            9);

    /**
     * *****************************************************************************
     * TWSLogin + Paper TwsLogin
     * ****************************************************************************
     */
    public static final ImageProvider usernameLoginIcon = new ScaledIconImage(
            "username_login");
    public static final ImageProvider passwordLoginIcon = new ScaledIconImage(
            "password_login");
    /**
     * The two light login entries share names with USERNAME_ICON and PASSWORD_ICON below, yet
     * those are built anew, so each name yields two distinct objects of different declared types.
     */
    public static final ImageProvider usernameLoginLightIcon = new ScaledIconImage(
            "username_login_light");
    public static final ImageProvider passwordLoginLightIcon = new ScaledIconImage(
            "password_login_light");
    /**
     * Same object as darkLoginDefaultLive; the paper entry below is darkLoginDefaultPaper, and the
     * classic and light login backgrounds further down are aliased the same way.
     */
    public static final ScaledIconImage twsLoginBgIcon = new ScaledIconImage(
            "tws_login_bg",
            hiddenStyle);
    public static final ScaledIconImage twsLoginBgPaperIcon = new ScaledIconImage(
            "tws_login_bg_paper",
            hiddenStyle);
    /**
     * The gateway backgrounds come as fix and api sets, each in plain, light, classic, paper,
     * light-paper and classic-paper forms, all with hiddenStyle; the theme table near the end
     * gives each of these twelve a dark, light or classic name.
     */
    public static final ScaledIconImage gatewayFixLoginBgIcon = new ScaledIconImage(
            "gateway_fix_login_bg",
            hiddenStyle);
    public static final ScaledIconImage gatewayFixLoginLightBgIcon = new ScaledIconImage(
            "gateway_fix_login_light_bg",
            hiddenStyle);
    public static final ScaledIconImage gatewayFixLoginClassicBgIcon = new ScaledIconImage(
            "gateway_fix_login_classic_bg",
            hiddenStyle);
    public static final ScaledIconImage gatewayFixLoginPaperBgIcon = new ScaledIconImage(
            "gateway_fix_login_paper_bg",
            hiddenStyle);
    public static final ScaledIconImage gatewayFixLoginLightPaperBgIcon = new ScaledIconImage(
            "gateway_fix_login_light_paper_bg",
            hiddenStyle);
    public static final ScaledIconImage gatewayFixLoginClassicPaperBgIcon = new ScaledIconImage(
            "gateway_fix_login_classic_paper_bg",
            hiddenStyle);
    public static final ScaledIconImage gatewayApiLoginBgIcon = new ScaledIconImage(
            "gateway_api_login_bg",
            hiddenStyle);
    public static final ScaledIconImage gatewayApiLoginLightBgIcon = new ScaledIconImage(
            "gateway_api_login_light_bg",
            hiddenStyle);
    public static final ScaledIconImage gatewayApiLoginClassicBgIcon = new ScaledIconImage(
            "gateway_api_login_classic_bg",
            hiddenStyle);
    public static final ScaledIconImage gatewayApiLoginPaperBgIcon = new ScaledIconImage(
            "gateway_api_login_paper_bg",
            hiddenStyle);
    public static final ScaledIconImage gatewayApiLoginLightPaperBgIcon = new ScaledIconImage(
            "gateway_api_login_light_paper_bg",
            hiddenStyle);
    public static final ScaledIconImage gatewayApiLoginClassicPaperBgIcon = new ScaledIconImage(
            "gateway_api_login_classic_paper_bg",
            hiddenStyle);

    /**
     * A second, prefixed copy of the same twelve gateway combinations, also with hiddenStyle; no
     * field below gives any of them a second name.
     */
    public static final ScaledIconImage lynxGatewayFixLoginBgIcon = new ScaledIconImage(
            "lynx_gateway_fix_login_bg",
            hiddenStyle);
    public static final ScaledIconImage lynxGatewayFixLoginLightBgIcon = new ScaledIconImage(
            "lynx_gateway_fix_login_light_bg",
            hiddenStyle);
    public static final ScaledIconImage lynxGatewayFixLoginClassicBgIcon = new ScaledIconImage(
            "lynx_gateway_fix_login_classic_bg",
            hiddenStyle);
    public static final ScaledIconImage lynxGatewayFixLoginPaperBgIcon = new ScaledIconImage(
            "lynx_gateway_fix_login_paper_bg",
            hiddenStyle);
    public static final ScaledIconImage lynxGatewayFixLoginLightPaperBgIcon = new ScaledIconImage(
            "lynx_gateway_fix_login_light_paper_bg",
            hiddenStyle);
    public static final ScaledIconImage lynxGatewayFixLoginClassicPaperBgIcon = new ScaledIconImage(
            "lynx_gateway_fix_login_classic_paper_bg",
            hiddenStyle);

    public static final ScaledIconImage lynxGatewayApiLoginBgIcon = new ScaledIconImage(
            "lynx_gateway_api_login_bg",
            hiddenStyle);
    public static final ScaledIconImage lynxGatewayApiLoginLightBgIcon = new ScaledIconImage(
            "lynx_gateway_api_login_light_bg",
            hiddenStyle);
    public static final ScaledIconImage lynxGatewayApiLoginClassicBgIcon = new ScaledIconImage(
            "lynx_gateway_api_login_classic_bg",
            hiddenStyle);
    public static final ScaledIconImage lynxGatewayApiLoginPaperBgIcon = new ScaledIconImage(
            "lynx_gateway_api_login_paper_bg",
            hiddenStyle);
    public static final ScaledIconImage lynxGatewayApiLoginLightPaperBgIcon = new ScaledIconImage(
            "lynx_gateway_api_login_light_paper_bg",
            hiddenStyle);
    public static final ScaledIconImage lynxGatewayApiLoginClassicPaperBgIcon = new ScaledIconImage(
            "lynx_gateway_api_login_classic_paper_bg",
            hiddenStyle);

    //LYNX LOGINS
    public static final ScaledIconImage lynxTwsLoginBgIcon = new ScaledIconImage(
            "lynx_tws_login_bg", hiddenStyle);
    /**
     * With the entry above, the prefixed login backgrounds in plain, paper, light and classic
     * forms; none of these is aliased below either.
     */
    public static final ScaledIconImage lynxTwsLoginPaperBgIcon = new ScaledIconImage(
            "lynx_tws_login_paper_bg", hiddenStyle);
    public static final ScaledIconImage lynxTwsLoginLightBgIcon = new ScaledIconImage(
            "lynx_tws_login_light_bg", hiddenStyle);
    public static final ScaledIconImage lynxTwsLoginLightPaperBgIcon = new ScaledIconImage(
            "lynx_tws_login_light_paper_bg", hiddenStyle);
    public static final ScaledIconImage lynxTwsLoginClassicBgIcon = new ScaledIconImage(
            "lynx_tws_login_classic_bg", hiddenStyle);
    public static final ScaledIconImage lynxTwsLoginClassicPaperBgIcon = new ScaledIconImage(
            "lynx_tws_login_classic_paper_bg", hiddenStyle);

    public static final ImageProvider lynxLogo = new ScaledIconImage(
            "lynx_logo", 344, 51);
    public static final ImageProvider lynxLoadScreenIcon = new ScaledIconImage(
            "lynx_load_screen", hiddenStyle);
    public static final ImageProvider loginScreenIcon = new ScaledIconImage(
            "login_screen",
            hiddenStyle);
    /**
     * Same object as classicLoginDefaultLive; the classic paper entry below is
     * classicLoginDefaultPaper.
     */
    public static final ScaledIconImage twsLoginClassicBgIcon = new ScaledIconImage(
            "tws_login_classic_bg",
            hiddenStyle);
    public static final ScaledIconImage twsLoginClassicPaperBgIcon = new ScaledIconImage(
            "tws_login_classic_paper_bg",
            hiddenStyle);
    /**
     * Held by three fields: this one, LOGIN_LIVE_BACKGROUND and lightLoginDefaultLive. The light
     * paper entry below is likewise shared by LOGIN_PAPER_BACKGROUND and lightLoginDefaultPaper.
     */
    public static final ScaledIconImage twsLoginLightBgIcon = new ScaledIconImage(
            "tws_login_light_bg",
            hiddenStyle);
    public static final ScaledIconImage twsLoginLightPaperBgIcon = new ScaledIconImage(
            "tws_login_light_paper_bg",
            hiddenStyle);
    /**
     * Of the two login logos, only the light one below has a second name, LOGO.
     */
    public static final ImageProvider ibkrLogoLogin = new ScaledIconImage(
            "ibkr_logo_login",
            220,
            32);
    public static final ImageProvider ibLogo = new ScaledIconImage("ib_logo",
            hiddenStyle);

    public static final ImageProvider ibkrLogoLightLogin = new ScaledIconImage(
            "ibkr_logo_light_login",
            220,
            32);

    public static final ImageProvider ibGatewayLogo = new ScaledIconImage(
            "ib_gateway_logo",
            180,
            45);

    public static final ImageProvider ibGatewayLogoLight = new ScaledIconImage(
            "ib_gateway_logo_light",
            180,
            45);

    /**
     * The light variants further down are aliased as PRO_LOGO_ICON and LITE_LOGO_ICON; these plain
     * ones have no second name.
     */
    public static final ScaledIconImage ibkrLite = new ScaledIconImage(
            "ibkr_lite",
            hiddenStyle);
    public static final ScaledIconImage ibkrPro = new ScaledIconImage(
            "ibkr_pro",
            hiddenStyle);

    public static final ScaledIconImage ibkrLiteLight = new ScaledIconImage(
            "ibkr_lite_light",
            hiddenStyle);
    public static final ScaledIconImage ibkrProLight = new ScaledIconImage(
            "ibkr_pro_light",
            hiddenStyle);

    /**
     * Same object as SETTINGS_EXIST.
     */
    public static final ImageProvider checkIcon = new ScaledIconImage("check");
    public static final ImageProvider checkLightIcon = new ScaledIconImage(
            "check_light");

    //JFYNLAUNCHER ICONS
    public static final ImageProvider launcherCollapseIcon = new ScaledIconImage(
            "launcher_collapse");
    /**
     * Each launcher icon has a plain and a light resource. The MORE_PANEL, HELP_ICON, INFO_ICON
     * and READ_ONLY_ICON fields near the end build new objects from the light names instead of
     * pointing at these, so each of those light names has two instances.
     */
    public static final ImageProvider launcherCollapseLightIcon = new ScaledIconImage(
            "launcher_collapse_light");
    public static final ImageProvider launcherExpandIcon = new ScaledIconImage(
            "launcher_expand");
    public static final ImageProvider launcherExpandLightIcon = new ScaledIconImage(
            "launcher_expand_light");
    public static final ImageProvider launcherCollapseRightIcon = new ScaledIconImage(
            "launcher_collapse_right");
    public static final ImageProvider launcherCollapseRightLightIcon = new ScaledIconImage(
            "launcher_collapse_right_light");
    public static final ImageProvider launcherExpandRightIcon = new ScaledIconImage(
            "launcher_expand_right");
    public static final ImageProvider launcherExpandRightLightIcon = new ScaledIconImage(
            "launcher_expand_right_light");
    public static final ImageProvider twsLoginTwoFactorImage = new ScaledIconImage(
            "tws_login_two_factor_image");
    public static final ImageProvider twsLoginTwoFactorImageWhite = new ScaledIconImage(
            "tws_login_two_factor_image_white");
    public static final ImageProvider launcherHelpIcon = new ScaledIconImage(
            "launcher_help");
    public static final ImageProvider launcherHelpLightIcon = new ScaledIconImage(
            "launcher_help_light");
    public static final ImageProvider readOnlyIcon = new ScaledIconImage(
            "read_only");
    public static final ImageProvider readOnlyLightIcon = new ScaledIconImage(
            "read_only_light");

    public static final ImageProvider launcherInfoIcon = new ScaledIconImage(
            "launcher_info");
    public static final ImageProvider launcherInfoLightIcon = new ScaledIconImage(
            "launcher_info_light");

    public static final ScaledIconImage svgReplacementIcon = new ScaledIconImage(
            "svg_replacement",
            32,
            32);

    /**
     * This entry and the three Alt fields below each build a new object from the same resource
     * name, so they are four distinct instances; KEYBOARD_UNSELECTED_ICON near the end is a fifth.
     */
    public static final ImageProvider keyboard2xIcon = new ScaledIconImage(
            "keyboard_2x");

    public static final ImageProvider keyboard2xIconAlt = new ScaledIconImage(
            "keyboard_2x");
    public static final ImageProvider keyboard2xIconAlt2 = new ScaledIconImage(
            "keyboard_2x");
    public static final ImageProvider keyboard2xIconAlt3 = new ScaledIconImage(
            "keyboard_2x");

    /**
     * Same object as KEYBOARD_SHIFT_DARK; the special-character entry below is
     * KEYBOARD_SYMBOLS_DARK.
     */
    public static final ImageProvider keyboardShiftIcon = new ScaledIconImage(
            "keyboard_shift",
            22,
            22);
    /**
     * Shared with KEYBOARD_SHIFT_LIGHT and MODERN_KEYBOARD_SHIFT, three fields for one object.
     */
    public static final ImageProvider keyboardShiftLightIcon = new ScaledIconImage(
            "keyboard_shift_light",
            22,
            22);
    public static final ImageProvider keyboardSpecialCharIcon = new ScaledIconImage(
            "keyboard_special_char",
            22,
            22);
    public static final ImageProvider keyboardSpecialCharLightIcon = new ScaledIconImage(
            "keyboard_special_char_light",
            22,
            22);
    /**
     * CAPS_LOCK_ICON near the end is a separate object built from the light name of the next
     * entry.
     */
    public static final ImageProvider capLockIcon = new ScaledIconImage(
            "cap_lock");
    public static final ImageProvider capLockLightIcon = new ScaledIconImage(
            "cap_lock_light");
    public static final ImageProvider launcherWarningIcon = new ScaledIconImage(
            "launcher_warning");

    public static final ImageProvider menuSearchIcon = new ScaledIconImage(
            "menu_search");

    public static final ImageProvider language2xIcon = new ScaledIconImage(
            "language_2x");

    /**
     * AUTH_ICON below is a separate object from this resource name; this field is typed
     * ImageProvider, so assigning it to that ScaledIconImage field would need a cast.
     */
    public static final ImageProvider smsCodeIcon = new ScaledIconImage(
            "sms_code");

    public static final ImageProvider checkMessageIcon = new ScaledIconImage(
            "check_message");

    /**
     * The names the login, splash and theme code asks for. Most reuse an entry above; the ones
     * built here need getIcon(int), which only ScaledIconImage declares.
     */
    public static final ScaledIconImage APP_ICON = new ScaledIconImage("app_icon", hiddenStyle);
    /**
     * Second name for APP_ICON. An alias must come after its target, because reading a static
     * field by simple name before its declaration does not compile, so moving any alias above its
     * entry stops the build.
     */
    public static final ScaledIconImage APP = APP_ICON;
    public static final ScaledIconImage AUTH_ICON = new ScaledIconImage("sms_code");
    /**
     * Typed ScaledIconImage while warningIcon is typed ImageProvider, so this is a new object from
     * the same name rather than an alias.
     */
    public static final ScaledIconImage INVALID_CHARACTER = new ScaledIconImage("warning_16x16");
    /**
     * From here to SPLASH_BANNER no objects are added; each field holds the very object built
     * above.
     */
    public static final ImageProvider WARNING = warningIcon;
    public static final ImageProvider INFO = infoIcon;
    public static final ScaledIconImage ERROR_ICON = errorIcon;
    public static final ScaledIconImage NO_CONNECTION_ICON = failIcon;
    public static final ImageProvider SETTINGS_EXIST = checkIcon;
    public static final ImageProvider CLOSE_ICON = loadScreenCloseIcon;
    public static final ImageProvider CONTINUE_ICON = loadScreenMinimizeIcon;
    public static final ScaledIconImage SPLASH_BACKGROUND = loadScreenIcon;
    public static final ScaledIconImage SPLASH_LOGO = loadScreenIbIcon;
    public static final ScaledIconImage SPLASH_BANNER = loadScreenWithAdIcon;
    /**
     * These four resource names have no entry above, so each is a new object.
     */
    public static final ImageProvider TOGGLE_ON = new ScaledIconImage("toggle_on");
    public static final ImageProvider TOGGLE_OFF = new ScaledIconImage("toggle_off");
    public static final ImageProvider DARK_THEME_ICON = new ScaledIconImage("dark_theme");
    public static final ImageProvider LIGHT_THEME_ICON = new ScaledIconImage("light_theme");

    /** Keyboard keys: the classic look, then the dark and light modern themes. */
    public static final ImageProvider shiftIcon = shiftKeyBlackIcon;
    public static final ImageProvider symbolsIcon = symbolsKeyBlackIcon;
    public static final ImageProvider KEYBOARD_SHIFT_DARK = keyboardShiftIcon;
    public static final ImageProvider KEYBOARD_SYMBOLS_DARK = keyboardSpecialCharIcon;
    public static final ImageProvider KEYBOARD_SHIFT_LIGHT = keyboardShiftLightIcon;
    public static final ImageProvider KEYBOARD_SYMBOLS_LIGHT = keyboardSpecialCharLightIcon;
    /**
     * Both MODERN fields hold the same objects as the LIGHT fields above them, not the DARK ones.
     */
    public static final ImageProvider MODERN_KEYBOARD_SHIFT = keyboardShiftLightIcon;
    public static final ImageProvider MODERN_KEYBOARD_SPECIAL_CHAR = keyboardSpecialCharLightIcon;

    /** Light theme defaults. */
    public static final ScaledIconImage LOGIN_LIVE_BACKGROUND = twsLoginLightBgIcon;
    public static final ScaledIconImage LOGIN_PAPER_BACKGROUND = twsLoginLightPaperBgIcon;
    public static final ImageProvider LOGO = ibkrLogoLightLogin;
    /**
     * This and the fields down to SEARCH_ICON build new ScaledIconImage objects; most reuse names
     * whose earlier entries are typed ImageProvider, and the two selected names appear only here.
     */
    public static final ScaledIconImage USERNAME_ICON = new ScaledIconImage("username_login_light");
    public static final ScaledIconImage PASSWORD_ICON = new ScaledIconImage("password_login_light");
    public static final ScaledIconImage LANGUAGE_ICON = new ScaledIconImage("language_2x");
    public static final ScaledIconImage LANGUAGE_SELECTED_ICON = new ScaledIconImage("language_2x_selected");
    public static final ScaledIconImage MORE_PANEL_EXPAND_ICON = new ScaledIconImage("launcher_expand_light");
    public static final ScaledIconImage MORE_PANEL_COLLAPSE_ICON = new ScaledIconImage("launcher_collapse_light");
    public static final ScaledIconImage MORE_PANEL_RIGHT_EXPAND_ICON = new ScaledIconImage("launcher_expand_right_light");
    public static final ScaledIconImage MORE_PANEL_RIGHT_COLLAPSE_ICON = new ScaledIconImage("launcher_collapse_right_light");
    public static final ScaledIconImage HELP_ICON = new ScaledIconImage("launcher_help_light");
    public static final ScaledIconImage INFO_ICON = new ScaledIconImage("launcher_info_light");
    public static final ScaledIconImage READ_ONLY_ICON = new ScaledIconImage("read_only_light");
    public static final ScaledIconImage KEYBOARD_UNSELECTED_ICON = new ScaledIconImage("keyboard_2x");
    public static final ScaledIconImage KEYBOARD_SELECTED_ICON = new ScaledIconImage("keyboard_2x_selected");
    public static final ScaledIconImage CAPS_LOCK_ICON = new ScaledIconImage("cap_lock_light");
    public static final ScaledIconImage SEARCH_ICON = new ScaledIconImage("menu_search");
    /**
     * Same objects as the light pro and lite entries above.
     */
    public static final ScaledIconImage PRO_LOGO_ICON = ibkrProLight;
    public static final ScaledIconImage LITE_LOGO_ICON = ibkrLiteLight;

    /** Login backgrounds per theme: dark is the plain variant. */
    public static final ScaledIconImage darkGatewayFixLive = gatewayFixLoginBgIcon;
    /**
     * The dark names point at the plain gateway and login backgrounds built above, each pair a
     * live and a paper variant.
     */
    public static final ScaledIconImage darkGatewayFixPaper = gatewayFixLoginPaperBgIcon;
    public static final ScaledIconImage darkGatewayApiLive = gatewayApiLoginBgIcon;
    public static final ScaledIconImage darkGatewayApiPaper = gatewayApiLoginPaperBgIcon;
    public static final ScaledIconImage darkLoginDefaultLive = twsLoginBgIcon;
    public static final ScaledIconImage darkLoginDefaultPaper = twsLoginBgPaperIcon;
    /**
     * Each light name shares its object with the matching light entry above; the two default login
     * ones are also LOGIN_LIVE_BACKGROUND and LOGIN_PAPER_BACKGROUND.
     */
    public static final ScaledIconImage lightGatewayFixLive = gatewayFixLoginLightBgIcon;
    public static final ScaledIconImage lightGatewayFixPaper = gatewayFixLoginLightPaperBgIcon;
    public static final ScaledIconImage lightGatewayApiLive = gatewayApiLoginLightBgIcon;
    public static final ScaledIconImage lightGatewayApiPaper = gatewayApiLoginLightPaperBgIcon;
    public static final ScaledIconImage lightLoginDefaultLive = twsLoginLightBgIcon;
    public static final ScaledIconImage lightLoginDefaultPaper = twsLoginLightPaperBgIcon;
    /**
     * The classic names likewise reuse the classic entries built above.
     */
    public static final ScaledIconImage classicGatewayFixLive = gatewayFixLoginClassicBgIcon;
    public static final ScaledIconImage classicGatewayFixPaper = gatewayFixLoginClassicPaperBgIcon;
    public static final ScaledIconImage classicGatewayApiLive = gatewayApiLoginClassicBgIcon;
    public static final ScaledIconImage classicGatewayApiPaper = gatewayApiLoginClassicPaperBgIcon;
    public static final ScaledIconImage classicLoginDefaultLive = twsLoginClassicBgIcon;
    public static final ScaledIconImage classicLoginDefaultPaper = twsLoginClassicPaperBgIcon;

    /** Message panels and the authentication screen pictures. */
    public static final ScaledIconImage messageIcon = new ScaledIconImage("message");
    /**
     * The three authentication pictures use hiddenStyle and appear nowhere above; messageIcon,
     * just before them, passes no loader.
     */
    public static final ScaledIconImage AUTH_DEFAULT = new ScaledIconImage("auth_default", hiddenStyle);
    public static final ScaledIconImage AUTH_ALTERNATE = new ScaledIconImage("auth_alternate", hiddenStyle);
    public static final ScaledIconImage AUTH_NARROW = new ScaledIconImage("auth_narrow", hiddenStyle);

    /**
     * Reads through APP_ICON, the same object APP holds; if the class is not yet initialized, this
     * call first builds every entry above.
     */
    public static java.awt.Image getAppIcon() {
        return APP_ICON.getImage();
    }
}
