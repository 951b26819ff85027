/*
 * Holds restart settings (type, session id, login name, session token and paper-mode flag), copied
 * once from an AutoRestartDescriptorBuilder when build() runs. A static guard array is read by
 * toString() here and by AutoRestartType.forValue, and both branch on whether it is null. The
 * static initializer sets it to a one-element array when it is still null.
 */
package obtator.autorestart;

import obtator.jauthentication.SessionToken;
import obtator.jutils.StringUtils;

public class AutoRestartDescriptor {

    private final AutoRestartType autoRestartType;

    private final String sessionId;

    private final String loginName;

    private final SessionToken sessionToken;

    private final boolean paperMode;
    /**
     * Shared by every instance; setGuard can replace it, null included, which changes the branches
     * taken in toString() and AutoRestartType.forValue.
     */
    private static StringUtils[] guard;

    /**
     * Package-private so that instances come from the builder; values are read once through the
     * builder's static accessors, so setter calls made after build() do not reach this object.
     */
    AutoRestartDescriptor(AutoRestartDescriptorBuilder builder) {
        this.autoRestartType = AutoRestartDescriptorBuilder.getType(builder);
        this.sessionId = AutoRestartDescriptorBuilder.getSessionId(builder);
        this.loginName = AutoRestartDescriptorBuilder.getLoginName(builder);
        this.sessionToken = AutoRestartDescriptorBuilder.getSessionToken(builder);
        this.paperMode = AutoRestartDescriptorBuilder.isPaperMode(builder);
    }

    /**
     * The text leaves out loginName; sessionToken prints through its own toString(), and a null
     * field prints as null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AutoRestartDescriptor[");
        StringUtils[] currentGuard = getGuard();

        sb.append("autoRestartType=");
        sb.append(this.autoRestartType);
        sb.append(",sessionId=");
        sb.append(this.sessionId);
        sb.append(",sessionToken=");
        sb.append(this.sessionToken);
        sb.append(",paperMode=");
        sb.append(this.paperMode);

        sb.append("]");
        String result = sb.toString();
        // Runs only after setGuard(null); the result string is already built, so the returned text
        // is the same either way.
        if (currentGuard == null) {
            StringUtils.setGuardFlags(new int[5]);
        }

        return result;
    }

    public AutoRestartType getAutoRestartType() {
        return this.autoRestartType;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public SessionToken getSessionToken() {
        return this.sessionToken;
    }

    public boolean isPaperMode() {
        return this.paperMode;
    }

    public static void setGuard(StringUtils[] value) {
        guard = value;
    }

    public static StringUtils[] getGuard() {
        return guard;
    }

    static {
        if (getGuard() == null) {
            setGuard(new StringUtils[1]);
        }

    }
}
