package obtator.jauthentication;

import java.util.Locale;

import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;
import obtator.ji18n.Messages;
import obtator.trader.common.tag.TagKeys;

/**
 * Represents type/subtype of an authentication token provided by the user, or a derived value representing
 * how authentication was initiated.
 */
public class AuthToken {
    /**
     * Type 0 marks a token with no display name and a protocol name made of the prefix alone.
     */
    static final int NO_TYPE = 0;

    public static final AuthToken NONE = new AuthToken(0, 0, "");
    public static final AuthToken FACTOR_3 = new AuthToken(3, 0, "");
    public static final AuthToken FACTOR_4 = new AuthToken(4, 0, "");
    public static final AuthToken FACTOR_4_SUBTYPE_1 = new AuthToken(4, 1, "");
    public static final AuthToken FACTOR_4_SUBTYPE_2 = new AuthToken(4, 2, "");
    public static final AuthToken FACTOR_5 = new AuthToken(5, 0, "");
    public static final AuthToken FACTOR_5_SUBTYPE_1 = new AuthToken(5, 1, "");
    public static final AuthToken FACTOR_5_SUBTYPE_2_ALPHA = new AuthToken(5, 2, "a");
    public static final AuthToken FACTOR_5_SUBTYPE_2_IDENTITY = new AuthToken(5, 2, "i");
    /**
     * Web variants compare equal to the non-web ones, since equals and hashCode ignore webBased.
     */
    public static final AuthToken FACTOR_5_SUBTYPE_2_ALPHA_WEB = new AuthToken(5, 2, "a", true, null, null);
    public static final AuthToken FACTOR_5_SUBTYPE_2_IDENTITY_WEB = new AuthToken(5, 2, "i", true, null, null);
    public static final AuthToken FACTOR_6 = new AuthToken(6, 0, "");

    private static final String PROTOCOL_NAME_PREFIX ="ib_token_protocol_name_";
    private static final String KEY_SUFFIX = " Key";

    private final int type;
    private final int subtype;
    private final String suffix;
    private final String displayName;
    private final boolean webBased;
    
    public int getType() {
        return type;
    }
    
    public int getSubtype() {
        return subtype;
    }
    
    public String getSuffix() {
        return suffix;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    /**
     * Parses a token spec string into a new instance. This behaves identical to calling
     * parseWithOptions(s, false, null, null).
     * <p>
     * Example token spec strings:
     * <pre>
     * "5.2a" - Type 5, Subtype 2, suffix "a"
     * "4.2"  - Type 4, Subtype 2
     * "4"    - Type 4, Subtype 0, No suffix
     * </pre>
     * @param s The token spec string
     */
    public static AuthToken parse(String s) {
        return parseWithOptions(s, false, null, null);
    }
    
    /**
     * Parses a string token spec into a new instance.
     * 
     * Example token spec strings:
     * <pre>
     * "5.2a" - Type 5, Subtype 2, suffix "a"
     * "4.2"  - Type 4, Subtype 2
     * "4"    - Type 4, Subtype 0, No suffix
     * </pre>
     * @param s The token spec string
     * @param isWebBased Whether it is web based, only matters for second factor authentication
     * @param language The language used for the display name
     * @param deviceName The device name, only matters for web based second factor authentication
     */
    public static AuthToken parseWithOptions(String s, boolean isWebBased, Locale language, String deviceName) {
        int dotIndex = s.indexOf(".");
        // The part before the first dot is the type; with no dot the whole string is the type.
        String typeSubtypeStr = dotIndex > -1 ? s.substring(0, dotIndex) : s;
        
        String suffixAndSubtype = dotIndex > -1 ? s.substring(dotIndex + ".".length()) : "";
        // Splits at the first digit-to-non-digit boundary, e.g. "2a" becomes "2" and "a"; "2"
        // stays a single element with no suffix.
        String[] suffixAndSubtypeArr = suffixAndSubtype.split("(?<=\\d)(?=\\D)");
        String subtypeStr = suffixAndSubtypeArr.length > 1 ? suffixAndSubtypeArr[0] : suffixAndSubtype;
        String suffix = suffixAndSubtypeArr.length > 1 ? suffixAndSubtypeArr[1] : "";
        
        int type = ParseUtils.toInt(typeSubtypeStr);
        // Subtype is parsed only when the type part is non-empty; otherwise it is 0.
        int subtype = StringUtils.isNotEmpty(typeSubtypeStr) ?
                ParseUtils.toInt(subtypeStr) : 0;
        // The suffix is only kept together with a subtype
        suffix = subtype > 0 ? suffix : "";
                
        return new AuthToken(type, subtype, suffix, isWebBased, language, deviceName);
    }
    
    /**
     * Constructs a new instance for non second factor tokens
     */
    AuthToken(int type, int subtype, String suffix) {
        this(type, subtype, suffix, false, null, null);
    }

    /**
     * 
     * @param type The type
     * @param subtype The subtype
     * @param suffix The suffix
     * @param isWebBased Either if it is web based or not, only matters for second factor authentication
     * @param language The language used for the display name
     * @param deviceName The device name, only matters for web based second factor authentication
     */
    AuthToken(int type, int subtype, String suffix, boolean isWebBased, Locale language, String deviceName) {
        this.type = type;
        this.subtype = subtype;
        this.suffix = suffix;
        this.webBased = isWebBased;
        // The display name is resolved once, at construction, in the given language.
        this.displayName = type != NO_TYPE ? buildDisplayName(this, isWebBased, language, deviceName): "";
    }
    
    private static String buildDisplayName(AuthToken token, boolean isWebBased, Locale language, String deviceName) {
        // Builds the message id, e.g. type 5, subtype 2, suffix "a" gives
        // "ib_token_protocol_name_5_2a".
        StringBuilder builder = new StringBuilder(PROTOCOL_NAME_PREFIX).append(token.type);
        if (StringUtils.isSet(token.subtype)) {
            builder.append("_").append(token.subtype);
        }
        if (StringUtils.isNotEmpty(token.suffix)) {
            builder.append(token.suffix);
        }
        
        // Only the two second-factor tokens 5.2a and 5.2i take the web-based id or the device
        // name.
        boolean isWebBased2FA = isWebBased && isSecondFactor(token);
        if (isWebBased2FA && StringUtils.isNotEmpty(deviceName)) {
            // Web based second factor with a device name: the device name is used directly
            return deviceName + KEY_SUFFIX;
        }
        
        if (isWebBased2FA) {
            builder.append("__WB");   // '__WB' == "WebBased", used for the message id
        }
        String id = builder.toString();
        String name;
        // A missing message id falls back to the unknown text and logs a warning instead of
        // failing.
        if (Messages.hasMessage(id)) {
            // found in I18N
            name = Messages.getMessage(id, language);
        } else {
            name = TagKeys.UNKNOWN.getText();
            AppLog.warn(String.format("AuthToken: failed to find display name for 2nd factor auth with id '%s'", id));
        }

        return name;
    }
    
    @Override
    public boolean equals(Object o) {
        if ( o == this )
            return true;
        if ( ! ( o instanceof AuthToken ) )
            return false;
        AuthToken other = (AuthToken)o;
        // Matches hashCode: both use only type, subtype and suffix, so equal tokens hash alike.
        return type == other.type &&
        		subtype == other.subtype && 
        		StringUtils.areEqual(suffix, other.suffix);
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("token=").append(type);
        if (subtype != 0) {
            sb.append(", tokenSubtype=").append(subtype);
        }
        if (StringUtils.isNotEmpty(suffix)) {
            sb.append(", suffix=").append(suffix);
        }
        if (StringUtils.isNotEmpty(displayName)) {
            sb.append("[" + displayName + "]");
        }
        return sb.toString();
    }
    
    @Override
    public int hashCode() {
        int hash = Integer.valueOf(type).hashCode();
        // A zero subtype or empty suffix adds nothing to the hash.
        if ( subtype != 0 ) {
            hash += Integer.valueOf(subtype).hashCode();
        }
        if ( !StringUtils.isEmpty(suffix) )
            hash += suffix.hashCode();
        return hash;
    }
    
    /**
     * Returns an ID string for this object with type and subtype fields in it.
     */
    public String getId() {
        return toIdString(true);
    }
    
    /**
     * Returns a string representation of this token with optional options
     * @param includeSuffix whether the suffix should be included
     */
    public String toIdString(boolean includeSuffix) {
        // Gives the spec form accepted by parse, e.g. type 5, subtype 2, suffix "a" gives "5.2a".
        StringBuilder sb = new StringBuilder();
        sb.append(type);
        if (subtype != 0) {
            sb.append(".").append(subtype);
        }
        if (includeSuffix && !StringUtils.isEmpty(suffix)) {
            sb.append(suffix);
        }
        return sb.toString();
    }

    /**
     * Returns a name for this object for usage in localization
     */
    public String getProtocolName() {
        StringBuilder sb = new StringBuilder(PROTOCOL_NAME_PREFIX);
        // A type-0 token gets only the prefix, with no type number or web marker.
        if (type == NO_TYPE) {
            return sb.toString();
        }
        sb.append(type);
        
        boolean isWebBased2FA = false;
        if ( subtype != 0 ) {
            sb.append("_").append(subtype);
            // The suffix appears only together with a subtype, as in parseWithOptions.
            if ( StringUtils.isNotEmpty(suffix) ) {
                sb.append(suffix);
            }
            // Unlike buildDisplayName, the web marker here depends only on the webBased flag and
            // not on the token being second factor.
            isWebBased2FA = webBased;
        } else {
            isWebBased2FA = webBased;
        }
        
        if (isWebBased2FA) {
            sb.append("__WB");   // '__WB' == "WebBased", used for the message id
        }
        return sb.toString();
    }
     
    /**
     * Returns true if the full type and subtype exactly match this authTokens type and subtype.
     */
    public boolean matches(int typeToMatch, int subtypeToMatch) {
    	// The suffix is not compared, so 5.2a and 5.2i both match (5, 2).
    	return typeToMatch == getType() && subtypeToMatch == getSubtype();
    }
    
    public static boolean isSecondFactor(AuthToken authToken) {
        return StringUtils.areEqual(authToken, FACTOR_5_SUBTYPE_2_ALPHA) 
                || StringUtils.areEqual(authToken, FACTOR_5_SUBTYPE_2_IDENTITY);
    }
}
