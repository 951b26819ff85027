/*
 * Holds a session id and a user id together with the issue time in epoch seconds and a login type.
 * parse builds one from a "sessionId;userId" string, stamps it with the current time as a publish
 * token, and isValid checks that the ids and the type are present.
 */
package obtator.iserver;

import obtator.jutils.StringUtils;

public class IsvSessionToken {

    private final String sessionId;
    private final String userId;
    private final long issuedAt; // epoch time, seconds
    private final ISVApiConfig.IsvLoginType loginType;

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    /** The ISV the token was issued to: its user part. */
    public String getIsvId() {
        return userId;
    }

    /** The token as it was received: "sessionId;userId". */
    public String getToken() {
        return sessionId + ";" + userId;
    }

    public long getIssuedAt() {
        return issuedAt;
    }

    public boolean isPublishToken() {
        return loginType == ISVApiConfig.IsvLoginType.ISV_TOKEN_PUBLISH;
    }

    public boolean isLoginToken() {
        return loginType == ISVApiConfig.IsvLoginType.ISV_TOKEN_LOGIN;
    }

    public IsvSessionToken(String sessionId, String userId, long issuedAt, ISVApiConfig.IsvLoginType loginType) {
        this.sessionId = sessionId;
        this.userId = userId;
        this.issuedAt = issuedAt;
        this.loginType = loginType;
    }

    public boolean isValid() {
        return StringUtils.isNotEmpty(sessionId) &&
               StringUtils.isNotEmpty(userId) &&
               loginType != null;
    }

    /**
     * Null or empty input gives null. "abc;u1" gives session "abc" and user "u1". "abc" and "abc;"
     * both give an empty user, which fails isValid. "a;b;c" keeps only "a" and "b", so getToken
     * returns "a;b".
     */
    public static IsvSessionToken parse(String rawValue) {

        if (StringUtils.isEmpty(rawValue)) {
            return null;
        }

        String[] slices = rawValue.split(";");
        String sessionId = slices[0];
        String userId = slices.length < 2 ? "" : slices[1];

        return new IsvSessionToken(sessionId, userId, currentEpochSeconds(), ISVApiConfig.IsvLoginType.ISV_TOKEN_PUBLISH);
    }

    public static long currentEpochSeconds() {
        // Integer division truncates, so 1234567 ms becomes 1234 seconds.
        return System.currentTimeMillis() / 1000;
    }
}
