/*
 * URL helpers. They resolve a link against a base URL, read a resource's last-modified time and
 * size with a header-only request, and parse pipe- or comma-separated name=value strings into
 * maps. getResourceInfo returns NULL_INFO on each path where the information cannot be read:
 * refused by connection settings, offline, or an I/O error. parseQuery runs splitTokens, then
 * decodes %7C back to a pipe, then runs toParamMap.
 */
package obtator.jutils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obtator.jsetting.JtsSettings;
import obtator.trader.common.tag.LocalizedTag;

public class UrlUtils {
    private static final String SEPARATOR;
    private static final Pattern ENCODED_PIPE_PATTERN;
    public static final ResourceInfo NULL_INFO;

    private UrlUtils() {
    }

    public static URL resolveUrl(URL current, String url) throws MalformedURLException {
        if (url != null && url.length() != 0) {
            // Only a prefix matching the base's own protocol counts as absolute, and any other
            // string goes to the branches below.
            if (url.startsWith(current.getProtocol() + ":")) {
                return new URL(url);
            } else if (url.startsWith("/")) {
                // Root-relative links keep the base host and port, and a port of -1 keeps the
                // protocol default.
                return new URL(current.getProtocol(), current.getHost(), current.getPort(), url);
            } else {
                String path = current.getPath();
                if (path.length() == 0 || !path.endsWith("/")) {
                    path = path + "/";
                }

                return new URL(current.getProtocol(), current.getHost(), current.getPort(), path + url);
            }
        } else {
            return current;
        }
    }

    public static ResourceInfo getResourceInfo(URL url) {
        try {
            // A non-null result is the reason the settings refuse this URL, so no connection is
            // attempted.
            LocalizedTag error = JtsSettings.getInstance().getConnectionSettings().checkCanConnectURL(url.toExternalForm());
            if (error != null) {
                AppLog.logInfoMessage(error.translate() + ", cannot check timestamp/size for " + url);
                return NULL_INFO;
            } else {
                // The adjusted URL is what gets opened and what later messages report.
                URL adjustedUrl = JtsSettings.getInstance().getConnectionSettings().adjustURL(url);
                URLConnection c = adjustedUrl.openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                boolean isHttp;
                if (c instanceof HttpURLConnection) {
                    ((HttpURLConnection) c).setRequestMethod("HEAD");
                    isHttp = true;
                } else {
                    isHttp = false;
                }

                // The offline check applies only to HTTP, so file and jar URLs are still read.
                if (isHttp && StringUtils.isOffline()) {
                    AppLog.logInfoMessage("No internet connectivity, cannot check timestamp/size for " + adjustedUrl);
                    return NULL_INFO;
                } else {
                    // Reading headers is what actually connects, so network failures surface here
                    // as IOException. A missing header gives a last-modified of 0 or a length of
                    // -1, and these values pass into the snapshot unchanged.
                    long timestamp = c.getLastModified();
                    long size = (long) c.getContentLength();
                    return new ResourceSnapshot(timestamp, size);
                }
            }
        } catch (IOException e) {
            AppLog.logInfo("getResourceInfo: exception whike checking " + url + " = " + e.getMessage());
            return NULL_INFO;
        }
    }

    public static Map<String, String> toParamMap(String[] args) {
        if (args != null && args.length > 0) {
            // Splits at the first '=', so "a=b=c" maps a to "b=c". Entries without '=' or starting
            // with it are skipped, and later duplicates overwrite earlier ones. A null or empty
            // array gives null, not an empty map.
            HashMap result = new HashMap();

            for (int i = 0; i < args.length; ++i) {
                String arg = args[i];
                int p = arg.indexOf("=");
                if (p > 0) {
                    String name = arg.substring(0, p);
                    String value = arg.substring(p + 1);
                    result.put(name, value);
                }
            }

            return result;
        } else {
            return null;
        }
    }

    public static Map<String, String> parseQuery(String s) {
        if (AppLog.isEmpty(s)) {
            return null;
        } else {
            String[] pairs = splitTokens(s);

            // restore URL-encoded pipes inside the values
            for (int i = 0; i < pairs.length; ++i) {
                // Decoding happens after splitting, so an encoded pipe stays inside its value. The
                // pattern is case-sensitive, so "%7c" is left as is.
                Matcher matcher = ENCODED_PIPE_PATTERN.matcher(pairs[i]);
                pairs[i] = matcher.replaceAll("|");
            }

            return toParamMap(pairs);
        }
    }

    public static String[] splitTokens(String s) {
        if (AppLog.isEmpty(s)) {
            return new String[0];
        } else {
            ArrayList list = new ArrayList();
            String delimiter;
            // A pipe anywhere selects pipe as the only delimiter, so "a=1|b=2,3" keeps "2,3" as
            // one value. StringTokenizer skips empty tokens, so "a||b" gives two tokens.
            if (s.indexOf(SEPARATOR) != -1) {
                delimiter = SEPARATOR;
            } else {
                delimiter = ",";
            }

            // The loop body is empty, and each token is trimmed and added in the update clause.
            for (StringTokenizer st = new StringTokenizer(s, delimiter); st.hasMoreTokens(); list.add(st.nextToken().trim())) {
            }

            return (String[]) list.toArray(new String[list.size()]);
        }
    }

    static {
        SEPARATOR = "|";
        ENCODED_PIPE_PATTERN = Pattern.compile("%7C");
        NULL_INFO = new EmptyResourceInfo();
    }
}
