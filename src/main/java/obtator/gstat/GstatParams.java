/*
 * Builds the body of a GSTAT request as a flat JSON object whose values are all strings. create()
 * seeds the type and format fields. Each setter adds or replaces one entry and returns this, so
 * calls can be chained before build(). The string setters reject null. maskUser works on the built
 * text to hide the user name before it is logged.
 */
package obtator.gstat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import obtator.ji18n.LocaleSupport;

/**
 * Builder of the parameters sent to Gstat.
 */
public class GstatParams {

    /**
     * These are the JSON field names; the setters use them as map keys, and maskUser builds its
     * pattern from user.
     */
    public static String productVersion = "p";
    public static String peer = "peer";
    public static String type = "t";
    public static String user = "user";
    public static String userType = "ut";
    public static String language = "lang";
    public static String timeZone = "tz";
    public static String format = "format";
    public static String privateLabel = "wb";
    public static String theme = "theme";
    public static String fontSize = "fontSize";  // in pixels ("px" suffix)

    /**
     * A HashMap, so build() emits fields in hash order rather than call order; calling a setter
     * again replaces the earlier value.
     */
    private final Map<String, String> params;

    private GstatParams() {
        this.params = new HashMap<>();
        params.put(type, "Maintenance");
        params.put(format, "webapp");
    }

    public static GstatParams create() {
        return new GstatParams();
    }

    public GstatParams setProductVersion(String productVersion) {
        Objects.requireNonNull(productVersion, "productVersion is null");
        params.put(GstatParams.productVersion, productVersion);
        return this;
    }

    public GstatParams setPeer(String peer) {
        Objects.requireNonNull(peer, "peer is null");
        params.put(GstatParams.peer, peer);
        return this;
    }

    public GstatParams setUser(String userName, boolean paperTrading) {
        Objects.requireNonNull(userName, "name is null");
        params.put(GstatParams.user, userName);
        // The user type is "paper" for paper trading and "live" otherwise.
        params.put(GstatParams.userType, paperTrading ? "paper" : "live");
        return this;
    }

    public GstatParams setLocale(Locale locale) {
        Objects.requireNonNull(locale, "locale is null");
        params.put(GstatParams.language, LocaleSupport.languageCode(locale));
        return this;
    }

    public GstatParams setTimeZone(TimeZone timeZone) {
        Objects.requireNonNull(timeZone, "timeZone is null");
        // Sends the zone ID, for example "UTC", rather than an offset.
        params.put(GstatParams.timeZone, timeZone.getID());
        return this;
    }

    public GstatParams setPrivateLabel(String pipeid) {
        Objects.requireNonNull(pipeid, "privateLabel is null");
        params.put(GstatParams.privateLabel, pipeid);
        return this;
    }
    
    public GstatParams setDarkTheme(boolean dark) {
        params.put(GstatParams.theme, dark ? "dark" : "light");
        return this;
    }

    public GstatParams setFontSize(int fontSize) {
        // For example, 13 becomes "13px".
        params.put(GstatParams.fontSize, String.valueOf(fontSize) + "px");
        return this;
    }
    
    /**
     * Wraps the entries in braces and puts each value between quotes as-is. With only the defaults
     * it yields {"t":"Maintenance","format":"webapp"}, though the order may vary.
     */
    public String build() {
        StringBuilder sb = new StringBuilder("{");
        params.forEach((key, value) -> appendJsonEntry(sb, key, value));
        sb.append("}");
        return sb.toString();
    }
    
    /**
     * A non-greedy match runs from "user":" to the next quote. For example,
     * {"user":"u1","ut":"live"} becomes {"user":"***","ut":"live"}. In the replacement, \* yields
     * a literal asterisk.
     */
    public static String maskUser(String paramsJson) {
        final String regex = "\"" + user + "\":\".*?\"";
        final String replacement = "\"" + user + "\":\"\\*\\*\\*\"";
        return paramsJson.replaceAll(regex, replacement);
    }

    private static void appendJsonEntry(StringBuilder sb, String name, String value) {
        // A length above 1 means an entry already follows the opening brace, so commas go only
        // between entries.
        if (sb.length() > 1) {
            sb.append(",");
        }
        sb
        .append("\"")
        .append(name)
        .append("\"")
        .append(":")
        .append("\"")
        .append(value)
        .append("\"");
    }
}
