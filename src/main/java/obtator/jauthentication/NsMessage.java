/*
 * Base of the NS messages. It holds the message type and a header version, writes the shared
 * header that the subclass encoders extend, and supplies defaults for tag, length prefix, framing,
 * encryption and cipher mode that subclasses override. Its static helpers derive versions:
 * computeVersion and maxVersionFor bound a version by what ServerInfo reports, versionIfDifferent
 * reports a server version only when it differs, and the supports methods compare a negotiated
 * version against fixed thresholds. On the normal path BaseMessage.getResourceStrings() returns
 * null.
 */
package obtator.jauthentication;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.StringUtils;

public class NsMessage
{
    private static final Logger LOGGER = LogManager.getLogger(NsMessage.class);
    
    public static final int VERSION_17 = 17;
    public static final int VERSION_19 = 19;
    public static final int VERSION_20 = 20;
    public static final int VERSION_22 = 22;
    public static final int VERSION_23 = 23;
    public static final int VERSION_24 = 24;
    public static final int VERSION_25 = 25;
    public static final int VERSION_26 = 26;
    public static final int VERSION_27 = 27;
    public static final int VERSION_28 = 28;
    public static final int VERSION_29 = 29;
    public static final int VERSION_31 = 31;
    public static final int VERSION_32 = 32;
    public static final int VERSION_33 = 33;
    public static final int VERSION_34 = 34;
    public static final int VERSION_35 = 35;
    public static final int VERSION_36 = 36;
    /**
     * DEFAULT_VERSION and MIN_VERSION both equal 38. LATEST_VERSION is 47 and caps maxVersionFor.
     */
    public static final int DEFAULT_VERSION = VERSION_36 + 2;
    public static final int VERSION_41 = 41;
    public static final int VERSION_42 = 42;
    public static final int VERSION_43 = 43;
    public static final int VERSION_44 = 44;
    public static final int VERSION_45 = 45;
    public static final int LATEST_VERSION = 47;
    public static final int MIN_VERSION = VERSION_36 + 2;
    public static final int VERSION_47 = 47;

    
    public static final char SEPARATOR = ';';
    public static final String PREFIX = "#%#%";
    private static final String PADDING = "0000";

    private final NsMessageType type;
    /**
     * Can be changed through setVersion. encode writes the current value, so a change after
     * construction alters the header.
     */
    private int version;
    
    public NsMessageType getType()
    {
        return this.type;
    }
    
    /**
     * -1 means no effective version; ConnectRequest overrides this with its compared server
     * version.
     */
    public int getEffectiveVersion()
    {
        return -1;
    }
    
    public boolean isLengthPrefixed()
    {
        return true;
    }
    
    public boolean isFramed()
    {
    	return true;
    }

    /** Whether the message goes through the secure channel once it is set up. */
    public boolean isEncrypted()
    {
        return true;
    }

    /** The cipher mode a message asks for; 0 for none. */
    public int getCipherMode()
    {
        return 0;
    }
    
    public void setVersion(int version)
    {
        this.version = version;
    }

    public int getVersion()
    {
        return this.version;
    }
    
    /**
     * Versions below 38 are accepted, but they log a warning naming the concrete subclass.
     */
    public NsMessage(NsMessageType type, int version)
    {
        this.type = type;
        this.version = version;
      if (this.version < DEFAULT_VERSION) {
        LOGGER.warn("NS Message Version is less than the Default: version={}, class={}", version, getClass().getSimpleName());
      }
    }
    
    /**
     * Null means no tag. A non-null tag such as MISC is written between the padding and the
     * version.
     */
    protected String getTag()
    {
        return null;
    }
    
    /**
     * Writes #%#%, the four-zero padding, any tag, the version, ';', the type value and ';'.
     * Example: a MISC-tagged message at version 38 starts with #%#%0000MISC38;
     */
    public String encode()
    {
        StringBuffer buffer = new StringBuffer(PREFIX);
        
        String[] resources = BaseMessage.getResourceStrings();
        buffer.append(PADDING);
        String tag = getTag();
        if (resources == null) {
            if (tag != null) 
            {
                buffer.append(getTag());
            }
            buffer.append(this.version);
            buffer.append(SEPARATOR);
            buffer.append(this.type.getValue());
            buffer.append(SEPARATOR);
            tag = buffer.toString();
        }        
        return tag;
    }
    
    @Override
    public String toString()
    {
        return encode();
    }
    
    /**
     * Returns 38 when serverInfo is null. Otherwise it returns the larger of 38 and the server's
     * minimum version, unless StringUtils.isUnset treats that minimum as unset. Example: a minimum
     * of 41 gives 41, and a minimum of 30 gives 38.
     */
    public static int computeVersion(boolean secure, AuthSession authSession, ServerInfo serverInfo)
    {
        String[] resources = BaseMessage.getResourceStrings();
        int baseVersion = baseVersion(secure, authSession);
        if (resources == null) {
            if (serverInfo == null) {
                return baseVersion;
            }
        }
        boolean unset = StringUtils.isUnset(serverInfo.getMinVersion());
        if (resources != null) {
            return unset ? 1 : 0;
        }
        if (!unset) {
            return Math.max(baseVersion, serverInfo.getMinVersion());
        }
        return baseVersion;
    }

    /**
     * Ignores both arguments and always returns DEFAULT_VERSION.
     */
    private static int baseVersion(boolean secure, AuthSession authSession)
    {
        return DEFAULT_VERSION;
    }

	private static final int getLatestVersion() {
		return LATEST_VERSION;
	}

	/**
	 * Caps the version at 47 and floors it at 38. A null serverInfo or an unset maximum gives 47;
	 * a maximum of 44 gives 44, 50 gives 47, and 30 gives 38.
	 */
	public static final int maxVersionFor(ServerInfo serverInfo) {
		int latestVersion = getLatestVersion();
		int version = latestVersion;
		String[] resources = BaseMessage.getResourceStrings();
		if (resources == null) {
			if (serverInfo == null) {
				return Math.max(DEFAULT_VERSION, version);
			}
		}
		boolean unset = StringUtils.isUnset(serverInfo.getMaxVersion());
		if (resources != null) {
			return unset ? 1 : 0;
		}
		if (!unset) {
			version = Math.min(latestVersion, serverInfo.getMaxVersion());
		}
		return Math.max(DEFAULT_VERSION, version);
	}

    /**
     * Returns the first argument unless both are equal, in which case 0 signals no difference.
     * Example: (41, 38) gives 41 and (38, 38) gives 0.
     */
    static int versionIfDifferent(int configuredVersion, int connectVersion)
    {
        String[] resources = BaseMessage.getResourceStrings();
        if (resources == null) {
            if (configuredVersion == connectVersion) {
                return 0;
            }
        }
        return configuredVersion;
    }
    
    /**
     * Each supports method is a threshold test on the negotiated version: 38 here, then 43, 44 and
     * 45 below. Example: 44 passes supportsVersion43 and supportsVersion44 but not
     * supportsVersion45.
     */
    public static final boolean supportsDefaultVersion(int negotiatedVersion)
    {
        String[] resources = BaseMessage.getResourceStrings();
        if (!(resources != null ? (negotiatedVersion & 1) != 0 : negotiatedVersion >= DEFAULT_VERSION)) {
            return false;
        }
        return true;
    }
    
    public static final boolean supportsVersion43(int negotiatedVersion)
    {
        String[] resources = BaseMessage.getResourceStrings();
        if (!(resources != null ? (negotiatedVersion & 1) != 0 : negotiatedVersion >= VERSION_43)) {
            return false;
        }
        return true;
    }
    
    public static final boolean supportsVersion44(int negotiatedVersion)
    {
        String[] resources = BaseMessage.getResourceStrings();
        if (!(resources != null ? (negotiatedVersion & 1) != 0 : negotiatedVersion >= VERSION_44)) {
            return false;
        }
        return true;
    }
    public static final boolean supportsVersion45(int negotiatedVersion)
    {
        String[] resources = BaseMessage.getResourceStrings();
        if (!(resources != null ? (negotiatedVersion & 1) != 0 : negotiatedVersion >= VERSION_45)) {
            return false;
        }
        return true;
    }
}
