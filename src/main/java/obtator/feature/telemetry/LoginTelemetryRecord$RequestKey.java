/*
 * Lists the keys of a telemetry request, each tied to the short JSON field name that jsonValue
 * returns, for example TIME to "tr"; the text is fixed when the constant is built.
 */
package obtator.feature.telemetry;

public enum LoginTelemetryRecord$RequestKey {
    REQUEST_TYPE("type"),
    SESSION_START_TIME("sstm"),
    PRODUCTION_ACCOUNT("prod"),
    LANGUAGE("lang"),
    BUILD("build"),
    VERSION("version"),
    OPERATING_SYSTEM("os"),
    CHECK_POINT("check_point"),
    END_POINT("end_point"),
    PORT("port"),
    ATTEMPT("attempt"),
    SUCCESS("success"),
    REASON("reason"),
    NEW_USER("new_user"),
    LOGIN_START("login_start"),
    SSO("sso"),
    LIST("list"),
    ACTION("a"),
    TIME("tr");

    private final String m_jsonValue;

    final public String jsonValue() {
        return m_jsonValue;
    }

    LoginTelemetryRecord$RequestKey(final String jsonValue) {
        m_jsonValue = jsonValue;
    }
}
