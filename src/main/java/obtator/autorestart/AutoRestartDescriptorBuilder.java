/*
 * Collects restart settings through chained setters, each returning this, and passes itself to the
 * AutoRestartDescriptor constructor in build(). The package-private static getters let that
 * constructor read the private fields. Nothing is validated: unset references stay null and
 * paperMode defaults to false.
 */
package obtator.autorestart;

import obtator.jauthentication.SessionToken;

public class AutoRestartDescriptorBuilder {

    private AutoRestartType type;

    private String sessionId;

    private String loginName;

    private SessionToken sessionToken;

    private boolean paperMode;

    /**
     * Private, so instances start from create().
     */
    private AutoRestartDescriptorBuilder() {
    }

    public static AutoRestartDescriptorBuilder create() {
        return new AutoRestartDescriptorBuilder();
    }

    public AutoRestartDescriptorBuilder setType(AutoRestartType value) {
        this.type = value;
        return this;
    }

    public AutoRestartDescriptorBuilder setSessionId(String value) {
        this.sessionId = value;
        return this;
    }

    public AutoRestartDescriptorBuilder setLoginName(String value) {
        this.loginName = value;
        return this;
    }

    public AutoRestartDescriptorBuilder setSessionToken(SessionToken value) {
        this.sessionToken = value;
        return this;
    }

    public AutoRestartDescriptorBuilder setPaperMode(boolean value) {
        this.paperMode = value;
        return this;
    }

    /**
     * Each call makes a new descriptor from the current values, so the builder can be changed and
     * reused without altering descriptors built earlier.
     */
    public AutoRestartDescriptor build() {
        return new AutoRestartDescriptor(this);
    }

    /**
     * Static and package-private, so only classes in this package can read builder state.
     */
    static AutoRestartType getType(AutoRestartDescriptorBuilder builder) {
        return builder.type;
    }

    static String getSessionId(AutoRestartDescriptorBuilder builder) {
        return builder.sessionId;
    }

    static String getLoginName(AutoRestartDescriptorBuilder builder) {
        return builder.loginName;
    }

    static SessionToken getSessionToken(AutoRestartDescriptorBuilder builder) {
        return builder.sessionToken;
    }

    static boolean isPaperMode(AutoRestartDescriptorBuilder builder) {
        return builder.paperMode;
    }
}
