/*
 * Maps each kind of log file to the prefix and extension of its file name; encrypted kinds take
 * FileEncryption's extension.
 */
package obtator.jutils.logging;

import obtator.jutils.ibgzenc.FileEncryption;

/**
 * Kinds of log files: their names are &lt;prefix&gt;.yyyyMMdd.HHmmss&lt;extension&gt;.
 */
public enum LogFileType {
    TWS("tws", ".log"),
    /**
     * The plain and encrypted kinds share a prefix and differ only in extension; audit logs have
     * only an encrypted kind.
     */
    TWS_ENCRYPTED("tws", FileEncryption.EXTENSION),
    GATEWAY("ibgateway", ".log"),
    GATEWAY_ENCRYPTED("ibgateway", FileEncryption.EXTENSION),
    AUDIT_ENCRYPTED("audit", FileEncryption.EXTENSION),
    API("api", ".log"),
    API_ENCRYPTED("api", FileEncryption.EXTENSION);

    private final String prefix;
    private final String extension;

    LogFileType(String prefix, String extension) {
        this.prefix = prefix;
        this.extension = extension;
    }

    public String logPrefix() {
        return prefix;
    }

    public String logExtension() {
        return extension;
    }
}
