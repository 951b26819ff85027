/*
 * Defines shared LocalizedTag constants for login, session, security-code, connectivity and
 * settings text, each wrapping one message key. Nothing is translated here: a tag resolves its key
 * only when translate, getText, toString or a similar method runs, so the text follows whatever
 * connection context is current at that moment. Most fields build a new tag, so two fields with
 * the same key are still separate objects. The alias fields near the end reuse an existing
 * instance instead. The private constructor leaves the class as a holder of static fields only.
 */
package obtator.trader.common.tag;

public class TagKeys {

    private TagKeys() {}

    /**
     * The key is the four-letter string "NULL". This is an ordinary tag, not a null reference, and
     * it translates like any other.
     */
    public static final LocalizedTag NULL = new LocalizedTag("NULL");

    public static final LocalizedTag OK = new LocalizedTag("OK");

    /**
     * Translation goes through getActiveKey. When a current connection context does not use
     * default keys and the message set has "Competing_session_msg__WB", that key is used; in every
     * other case the plain "Competing_session_msg" is looked up. The same rule holds for every tag
     * here.
     */
    public static final LocalizedTag COMPETING_SESSION_MSG = new LocalizedTag("Competing_session_msg");

    public static final LocalizedTag COMPETING_SESSION_SWITCH_TO_RW_MSG = new LocalizedTag(
            "Competing_session_switch_to_rw_msg");

    public static final LocalizedTag TRADING_LOGIN_HANDOFF = new LocalizedTag("Trading_Login_Handoff");

    public static final LocalizedTag TRANSFER_AUTHENTICATION_TO_OTHER_SESSION = new LocalizedTag(
            "Transfer_Authentication_To_Other_Session");

    public static final LocalizedTag DISCONNECT_OTHER_SESSION = new LocalizedTag("Disconnect_Other_Session");

    public static final LocalizedTag EXIT_APPLICATION = new LocalizedTag("Exit_Application");

    public static final LocalizedTag IP_CONNECTED = new LocalizedTag("IP_connected");

    public static final LocalizedTag APPLY = new LocalizedTag("Apply");

    public static final LocalizedTag CANCEL = new LocalizedTag("Cancel");

    public static final LocalizedTag CONTINUE_LOGIN = new LocalizedTag("Continue_Login");

    public static final LocalizedTag RECONNECT_THIS_SESSION = new LocalizedTag("Reconnect_This_Session");

    public static final LocalizedTag OPEN_KEYBOARD = new LocalizedTag("Open_keyboard");

    public static final LocalizedTag CLOSE_KEYBOARD = new LocalizedTag("Close_keyboard");

    public static final LocalizedTag EXISTING_SESSION_DETECTED = new LocalizedTag("Existing_session_detected");

    public static final LocalizedTag YOUR_OTHER_SESSION_CONVERTED_TO_READ_WRITE = new LocalizedTag(
            "Your_other_session_was_converted_to_read_write");

    /**
     * The field name and the key differ here: the key is "ib_system_status". IB_SYSTEM_STATUS
     * below is this same instance, not a copy.
     */
    public static final LocalizedTag SYSTEM_STATUS = new LocalizedTag("ib_system_status");

    public static final LocalizedTag DOWNLOADING_TWS_JARS = new LocalizedTag("Downloading_tws_jars");

    public static final LocalizedTag UNKNOWN = new LocalizedTag("Unknown");

    public static final LocalizedTag ACCESSIBLE = new LocalizedTag("Accessible");

    public static final LocalizedTag NOT_ACCESSIBLE = new LocalizedTag("Not_Accessible");

    public static final LocalizedTag UNAVAILABLE = new LocalizedTag("Unavailable");

    public static final LocalizedTag LOADING = new LocalizedTag("Loading");

    public static final LocalizedTag RELOGIN = new LocalizedTag("Relogin");

    public static final LocalizedTag RELOGIN_IS_REQUIRED = new LocalizedTag("Relogin_Is_Required");

    public static final LocalizedTag CONNECTION_LOST_CONFIRM_RELOGIN_MSG = new LocalizedTag(
            "Connection_Lost_Confirm_Relogin_Msg");

    public static final LocalizedTag UNABLE_TO_ESTABLISH_SECURE_CONNECTION = new LocalizedTag(
            "Unable_to_establish_secure_connection");

    /**
     * Keys are passed exactly as written, including case, so this lowercase-first key must match
     * its message entry character for character. Its suffixed variant would be
     * "certificate_expired_system_time_possibly_off__WB".
     */
    public static final LocalizedTag CERTIFICATE_EXPIRED_SYSTEM_TIME_POSSIBLY_OFF = new LocalizedTag(
            "certificate_expired_system_time_possibly_off");

    public static final LocalizedTag CERTIFICATE_NOT_YET_VALID_SYSTEM_TIME_POSSIBLY_OFF = new LocalizedTag(
            "certificate_not_yet_valid_system_time_possibly_off");

    public static final LocalizedTag NO_HTTPS_CONNECTIVITY = new LocalizedTag("No_HTTPS_Connectivity");

    public static final LocalizedTag NO_INTERNET_CONNECTIVITY = new LocalizedTag("No_Internet_Connectivity");

    public static final LocalizedTag ENTER_READ_ONLY = new LocalizedTag("Enter_Read_Only");

    public static final LocalizedTag ENTER_READ_ONLY_INFO = new LocalizedTag("Enter_Read_Only_Info");

    public static final LocalizedTag WAITING_NOTE = new LocalizedTag("Waiting_Note");

    /**
     * This key is separate from WAITING_NOTE, and any markup comes from the message text itself.
     * getHtml on LocalizedTag performs the same lookup as translate, so the plain or HTML version
     * is chosen by which tag is used, not by which method is called.
     */
    public static final LocalizedTag WAITING_NOTE_HTML = new LocalizedTag("Waiting_Note_HTML");

    public static final LocalizedTag SSL_CONNECTION_NOT_AVAILABLE = new LocalizedTag("SSL_connection_not_available");

    public static final LocalizedTag PASSCODE_CARD_TITLE = new LocalizedTag("Passcode_Card_Title");

    public static final LocalizedTag PASSCODE_TEXT = new LocalizedTag("Passcode_Text");

    public static final LocalizedTag PASSCODE_TEXT_HTML = new LocalizedTag("Passcode_Text_HTML");

    public static final LocalizedTag SECOND_FACTOR_AUTH = new LocalizedTag("Second_Factor_Auth");

    public static final LocalizedTag SMS_DIALOG_PHONE_TEXT_INFO = new LocalizedTag("SMS_Dialog_Phone_Text_Info");

    /**
     * This key differs from SMS_DIALOG_ENTER_CODE_INFO_APP_NAME further down only by "with_", and
     * the two resolve to different message entries.
     */
    public static final LocalizedTag SMS_DIALOG_ENTER_CODE_INFO_WITH_APP_NAME = new LocalizedTag(
            "SMS_Dialog_Enter_Code_Info_with_app_name");

    public static final LocalizedTag PICK_YOUR_DELIVERY_METHOD = new LocalizedTag("Pick_your_delivery_method");

    public static final LocalizedTag REQUEST_NEW_SECURITY_CODE = new LocalizedTag("Request_new_Security_Code");

    public static final LocalizedTag SECURITY_CODE_DIALOG_TITLE = new LocalizedTag("Security_code_dialog_title");

    public static final LocalizedTag TEXT = new LocalizedTag("Text");

    public static final LocalizedTag VOICE = new LocalizedTag("Voice");

    public static final LocalizedTag MODERN_SMS_DIALOG_PHONE_TEXT = new LocalizedTag("Modern_SMS_Dialog_Phone_Text");

    public static final LocalizedTag SMS_DIALOG_PHONE_TEXT_DETAILED_INFO = new LocalizedTag(
            "SMS_Dialog_Phone_Text_Detailed_Info");

    public static final LocalizedTag MODERN_ENTER_READ_ONLY_TEXT_HTML = new LocalizedTag(
            "Modern_Enter_Read_Only_Text_HTML");

    public static final LocalizedTag HANDY_TRADER = new LocalizedTag("Handy_Trader");

    /**
     * The field name describes a role while the key is a short literal, so search by the key
     * string when tracing the message entry.
     */
    public static final LocalizedTag BRAND_NAME = new LocalizedTag("IBKR");

    public static final LocalizedTag TRY_AGAIN = new LocalizedTag("Try_Again");

    public static final LocalizedTag DEMO_USER_IS_NOT_ALLOCATED = new LocalizedTag("Demo_user_is_not_allocated");

    public static final LocalizedTag DEMO_USER_IS_NOT_ALLOCATED_RECONNECT = new LocalizedTag(
            "Demo_user_is_not_allocated_reconnect");

    public static final LocalizedTag DEMO_USER_IS_NOT_ALLOCATED_DIALOG_HEADER = new LocalizedTag(
            "Demo_user_is_not_allocated_dialog_header");

    /**
     * The keys in this group are upper case with underscores, unlike most keys above, and they are
     * looked up exactly as written.
     */
    public static final LocalizedTag PROD_PAPER_INVALID_CHOICE = new LocalizedTag("PROD_PAPER_INVALID_CHOICE");

    public static final LocalizedTag NO_PAPER_MAPPING = new LocalizedTag("NO_PAPER_MAPPING");

    public static final LocalizedTag MULTIPLE_PAPER_ERROR = new LocalizedTag("MULTIPLE_PAPER_ERROR");

    public static final LocalizedTag PAPER_TRADING_NOT_ALLOWED = new LocalizedTag("PAPER_TRADING_NOT_ALLOWED");

    /**
     * This tag is built with the same key as PAPER_TRADING_NOT_ALLOWED, so it translates to
     * identical text, but it is a separate object. LocalizedTag does not override equals, so
     * comparing it with that constant by == or equals gives false.
     */
    public static final LocalizedTag PAPER_TRADING_NOT_ALLOWED_ALT = new LocalizedTag("PAPER_TRADING_NOT_ALLOWED");

    /**
     * This is a third tag with that same key, and the same identity rule applies: code matching on
     * a specific constant must use this exact field.
     */
    public static final LocalizedTag PAPER_TRADING_NOT_ALLOWED_SECOND = new LocalizedTag("PAPER_TRADING_NOT_ALLOWED");

    public static final LocalizedTag UNCONFIRMED_EMAIL = new LocalizedTag("UNCONFIRMED_EMAIL");

    public static final LocalizedTag UNEXPECTED_PASSWORD = new LocalizedTag("UNEXPECTED_PASSWORD");

    public static final LocalizedTag PROD_INVALID_FOR_PREVIEW = new LocalizedTag("PROD_INVALID_FOR_PREVIEW");

    public static final LocalizedTag HELP = new LocalizedTag("Help");

    public static final LocalizedTag NEED_SUPPORT_OF_LONG_USER_NAMES = new LocalizedTag(
            "Need_support_of_long_user_names");

    public static final LocalizedTag SERVER_DOES_NOT_SUPPORT_LONG_USER_NAMES = new LocalizedTag(
            "Server_does_not_support_long_user_names");

    public static final LocalizedTag SELECT_SECOND_FACTOR_DEVICE = new LocalizedTag("Select_second_factor_device");

    public static final LocalizedTag CHANGE_DEVICE = new LocalizedTag("Change_Device");

    /**
     * The key differs from the field name. START_USING_MOBILE_AUTH below refers to this same
     * instance.
     */
    public static final LocalizedTag START_USING_KEY_APP = new LocalizedTag("Start_Using_IB_Key");

    /**
     * Two aliases, MOBILE_APP_NAME and MOBILE_AUTH_APP, point at this tag, so all three fields
     * hold one object.
     */
    public static final LocalizedTag MOBILE_APP = new LocalizedTag("IBKR_Mobile_App");

    public static final LocalizedTag KEY_APP_PROVIDES_TWO_FACTOR_AUTHENTICATION = new LocalizedTag(
            "IB_Key_provides_two_factor_Authentication");

    public static final LocalizedTag USERNAME = new LocalizedTag("Username");

    public static final LocalizedTag PASSWORD = new LocalizedTag("Password");

    public static final LocalizedTag LIVE_TRADING = new LocalizedTag("Live_Trading");

    public static final LocalizedTag PAPER_TRADING = new LocalizedTag("Paper_Trading");

    public static final LocalizedTag NO_USER_NAME = new LocalizedTag("No_user_name");

    public static final LocalizedTag MORE_OPTIONS = new LocalizedTag("More_Options");

    public static final LocalizedTag FEWER_OPTIONS = new LocalizedTag("Fewer_Options");

    public static final LocalizedTag PREFERRED_CHANNEL = new LocalizedTag("Preferred_Channel");

    public static final LocalizedTag APPLY_RESTART = new LocalizedTag("Apply_Restart");

    public static final LocalizedTag COLOR_THEME = new LocalizedTag("Color_Theme");

    public static final LocalizedTag LANGUAGE = new LocalizedTag("Language");

    public static final LocalizedTag HTTP_PROXY_HOST = new LocalizedTag("HTTP_Proxy_Host");

    public static final LocalizedTag HTTP_PROXY_PORT = new LocalizedTag("HTTP_Proxy_Port");

    public static final LocalizedTag BROWSE = new LocalizedTag("Browse");

    public static final LocalizedTag SSL = new LocalizedTag("SSL");

    /**
     * The keys "On_" and "Off_" end with an underscore, and that underscore is part of the lookup.
     */
    public static final LocalizedTag ON = new LocalizedTag("On_");

    public static final LocalizedTag OFF = new LocalizedTag("Off_");

    public static final LocalizedTag APPLE_SILICON_INCOMPATIBLE_JDK = new LocalizedTag(
            "Apple_Silicon_Incompatible_jdk");

    public static final LocalizedTag TRADER_WORKSTATION = new LocalizedTag("Trader_workstation");

    public static final LocalizedTag NEED_HELP = new LocalizedTag("Need_help");

    public static final LocalizedTag CHALLENGE_CODE = new LocalizedTag("Challenge_code");

    public static final LocalizedTag GO_TO_AUTHENTICATE = new LocalizedTag("Go_to_authenticate");

    public static final LocalizedTag SMS_DIALOG_ENTER_CODE_INFO_APP_NAME = new LocalizedTag(
            "SMS_Dialog_Enter_Code_Info_app_name");

    public static final LocalizedTag SCAN_QR_CODE = new LocalizedTag("Scan_qr_code");

    public static final LocalizedTag SCAN_TO_CONNECT = new LocalizedTag("Scan_to_connect");

    public static final LocalizedTag QR_CODE = new LocalizedTag("Qr_code");

    /** Names other callers use for the tags above. */
    public static final LocalizedTag IB_SYSTEM_STATUS = SYSTEM_STATUS;
    /**
     * Each alias is assigned an existing instance, so alias == source holds and both translate
     * identically. An alias must stay below the constant it names, because a simple-name forward
     * reference in a static field initializer does not compile.
     */
    public static final LocalizedTag MOBILE_APP_NAME = MOBILE_APP;
    public static final LocalizedTag MOBILE_AUTH_APP = MOBILE_APP;
    public static final LocalizedTag START_USING_MOBILE_AUTH = START_USING_KEY_APP;
    public static final LocalizedTag KEY_PROVIDES_TWO_FACTOR_AUTHENTICATION = KEY_APP_PROVIDES_TWO_FACTOR_AUTHENTICATION;

    /**
     * These three name tags by role and reuse MODERN_SMS_DIALOG_PHONE_TEXT,
     * SMS_DIALOG_PHONE_TEXT_DETAILED_INFO and NEED_HELP. Changing one of those keys therefore
     * changes the text shown under both names.
     */
    public static final LocalizedTag HEADING = MODERN_SMS_DIALOG_PHONE_TEXT;
    public static final LocalizedTag INSTRUCTION = SMS_DIALOG_PHONE_TEXT_DETAILED_INFO;
    public static final LocalizedTag FOOTER_LINK = NEED_HELP;

    /**
     * These are declared after the aliases but are initialized in the same textual-order pass when
     * the class first loads. Each is a new instance, like the tags above.
     */
    public static final LocalizedTag DEFAULT_PRODUCT_NAME = new LocalizedTag("Default_Product_Name");
    public static final LocalizedTag WHITE_LABEL_NAME = new LocalizedTag("White_Label_Name");
    /**
     * The field is TAG_TITLE while the key is just "Title".
     */
    public static final LocalizedTag TAG_TITLE = new LocalizedTag("Title");
}
