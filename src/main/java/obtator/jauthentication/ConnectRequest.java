/*
 * Builds the text of a connect request. The constructor copies session and version facts once and
 * keeps the ServerInfo. getCapabilityBits turns those facts into one integer of bit flags. encode
 * writes the shared header, the host name, that integer, and then one ';'-ended field for each set
 * bit that carries data. Two derived versions gate different bits: effectiveVersion comes from
 * comparing the server and configured versions, and negotiatedVersion falls back to the header
 * version. All of this describes the path where BaseMessage.getResourceStrings() returns null.
 */
package obtator.jauthentication;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.iserver.ServerBridgeProvider;
import obtator.jclient.BeeUser;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;
import obtator.jutils.TextUtil;
import obtator.trader.common.url.MiscUrls;

public class ConnectRequest extends NsMessage
{
    private static final Logger LOG = LogManager.getLogger(ConnectRequest.class);
    /**
     * Bit values of the capability integer built by getCapabilityBits. The code mostly uses the
     * literal numbers; the FLAG_ names appear only for 8192, 131072, 262144, 524288, 2097152,
     * 16777216 and 33554432.
     */
    private static final int FLAG_1 = 1;
    private static final int FLAG_2 = 2;
    private static final int FLAG_4 = 4;
    private static final int FLAG_8 = 8;
    private static final int FLAG_16 = 16;
    private static final int FLAG_32 = 32;
    private static final int FLAG_64 = 64;
    private static final int FLAG_128 = 128;
    private static final int FLAG_256 = 256;
    private static final int FLAG_1024 = 1024;
    private static final int FLAG_2048 = 2048;
    private static final int FLAG_4096 = 4096;
    private static final int FLAG_8192 = 8192;
    private static final int FLAG_32768 = 32768;
    private static final int FLAG_131072 = 131072;
    private static final int FLAG_262144 = 262144;
    private static final int FLAG_524288 = 524288;
    private static final int FLAG_1048576 = 1048576;
    private static final int FLAG_2097152 = 2097152;
    private static final int FLAG_4194304 = 4194304;
    private static final int FLAG_8388608 = 8388608;
    private static final int FLAG_16777216 = 16777216;
    private static final int FLAG_33554432 = 33554432;
    /**
     * Inside this class these private numbers hide NsMessage's public constants of the same name
     * and value. VERSION_28, VERSION_32, VERSION_34 and VERSION_41, used below, still resolve to
     * NsMessage.
     */
    private static final int VERSION_7 = 7;
    private static final int VERSION_8 = 8;
    @Deprecated
    private static final int NONE = 0;
    private static final int VERSION_9 = 9;
    private static final int VERSION_12 = 12;
    private static final int VERSION_14 = 14;
    private static final int VERSION_16 = 16;
    private static final int VERSION_17 = 17;
    private static final int VERSION_18 = 18;
    private static final int VERSION_19 = 19;
    private static final int VERSION_20 = 20;
    private static final int VERSION_21 = 21;
    private static final int VERSION_22 = 22;
    private static final int VERSION_23 = 23;
    private static final int VERSION_24 = 24;
    private static final int VERSION_25 = 25;
    private static final int VERSION_26 = 26;
    private static final int VERSION_27 = 27;
    /**
     * Through ConnectRequest this name means 20 and hides NsMessage.DEFAULT_VERSION, which is 38.
     * The header version of this message comes from the configuredVersion argument instead.
     */
    public static final int DEFAULT_VERSION = 20;
    private final String connectionName;
    private final boolean redirectAllowed;
    private final boolean ctci;
    private final ServerInfo serverInfo;
    private final AuthOption authOption;
    private final String loginMessage;
    private final boolean demo;
    private final boolean hardwareInfo;
    private boolean secure;
    private final boolean apiInfo;
    /**
     * Holds the server version when it differs from the configured one, otherwise 0. It is written
     * as the field for bit 4 and gates bits 1048576, 2097152, 8388608 and 33554432, so those bits
     * stay clear whenever it is 0.
     */
    private final int effectiveVersion;
    /**
     * Holds effectiveVersion when that is nonzero, otherwise the header version at construction
     * time. It gates bits 4096, 131072 and 524288 and does not follow a later setVersion call.
     */
    private final int negotiatedVersion;
    private final boolean versionFlag;
    private final boolean usingToken;
    private final String clientVersion;
    private final boolean locked;
    private final boolean blocked;
    private final String hostLabel;
    private final String clientName;
    private final boolean serverFlag;
    private final String payload;
    private final boolean iServer;
    private final BeeUser beeUser;

    @Override
    public int getEffectiveVersion()
    {
        return this.effectiveVersion;
    }
    
    /**
     * Reads the authSession values once instead of keeping the session, but keeps serverInfo and
     * queries it again in getCapabilityBits and encode. Both arguments are dereferenced here and
     * must be non-null.
     */
    public ConnectRequest(int configuredVersion, int serverVersion, String hostname, boolean redirectAllowed, boolean ctci, ServerInfo serverInfo, boolean hardwareInfo, boolean apiInfo, AuthSession authSession, boolean iServerRequest, String payload)
    {
        super(NsMessageType.NS_CONNECT_REQUEST, configuredVersion);
        String[] resources = BaseMessage.getResourceStrings();
        AuthOption option = authSession.getAuthOption();
        this.connectionName = hostname;
        this.apiInfo = apiInfo;
        this.redirectAllowed = redirectAllowed;
        this.ctci = ctci;
        this.serverInfo = serverInfo;
        AuthOption selectedOption = option;
        // A null option from the session becomes AuthOption.NONE, so getCapabilityBits can call
        // isStrict() without a null check.
        if (resources == null) {
            selectedOption = option == null ? AuthOption.NONE : option;
        }
        this.authOption = selectedOption;
        this.loginMessage = authSession.getLoginMessage();
        this.demo = authSession.isDemo();
        this.secure = authSession.isSecure();
        this.hardwareInfo = hardwareInfo;
        // The server version is passed first, so it is returned unless it equals
        // configuredVersion. Server 41 with configured 38 gives 41; server 38 with configured 38
        // gives 0.
        this.effectiveVersion = versionIfDifferent(serverVersion, configuredVersion);
        int version;
        // Example: configured 38 and server 38 give an effectiveVersion of 0, so negotiatedVersion
        // falls back to getVersion(), which is 38.
        if (resources == null && this.effectiveVersion != 0) {
            version = this.effectiveVersion;
        } else {
            version = this.getVersion();
        }
        this.negotiatedVersion = version;
        this.versionFlag = resources == null ? this.effectiveVersion != 0 : (this.effectiveVersion & 1) != 0;
        this.usingToken = authSession.isUsingToken();
        this.clientVersion = authSession.getVersion();
        this.payload = payload;
        this.iServer = iServerRequest;
        this.locked = authSession.isLocked();
        this.blocked = authSession.isBlocked();
        this.hostLabel = authSession.getHostLabel();
        this.clientName = authSession.getClientName();
        this.serverFlag = this.serverInfo.hasServerFlag();
        this.beeUser = authSession.getClientConfig();
        if (this.beeUser != null) {
            LOG.debug("BEE User sent in NSConnectRequest: {}", this.beeUser);
        }
        if (StringUtils.getGuard() != null) {
            BaseMessage.setResourceStrings(new String[3]);
        }
    }

    /**
     * Chooses the value for the bit-8 field: 27 when the server bridge is disabled, otherwise 26
     * for a demo session, 24 for a locked one, 21 for a secure one, and 20 otherwise. Each
     * Math.max(20, n) simply yields n.
     */
    private int getLauncherVersion()
    {
        String[] resources = BaseMessage.getResourceStrings();
        boolean paperBased = ServerBridgeProvider.getInstance().isEnabled();
        if (resources == null) {
            if (!paperBased) {
                return Math.max(20, 27);
            }
            paperBased = this.demo;
        }
        if (resources == null) {
            if (paperBased) {
                return Math.max(20, 26);
            }
            paperBased = this.locked;
        }
        if (resources == null) {
            if (paperBased) {
                return Math.max(20, 24);
            }
            paperBased = this.secure;
        }
        if (resources == null) {
            if (paperBased) {
                return Math.max(20, 21);
            }
            return 20;
        }
        return paperBased ? 1 : 0;
    }
    
    /**
     * Writes the NsMessage header, the host name, the capability integer, and then, in rising bit
     * order, one ';'-ended field for each set bit that carries data. The bits are computed once
     * into flags, so the fields present always match the advertised integer. Example: flags 12
     * with effectiveVersion 41 and the bridge disabled give the header followed by host;12;41;27;
     */
    @Override
    public String encode()
    {
        StringBuilder buffer = new StringBuilder(super.encode());
        buffer.append(this.connectionName);
        String[] resources = BaseMessage.getResourceStrings();
        buffer.append(';');
        int flags = this.getCapabilityBits();
        buffer.append(flags);
        buffer.append(';');
        // version holds the masked bit for the field being tested and is then reloaded with the
        // next bit. These blocks therefore fix the field layout, and moving one changes which
        // field is written where.
        int version = flags & 4;
        if (resources == null) {
            if (version > 0) 
            {
                buffer.append(this.effectiveVersion);
                buffer.append(';');
            }
            version = flags & 8;
        }
        if (resources == null) {
            if (version > 0) 
            {
                int launcherVersion = this.getLauncherVersion();
                LOG.debug("Launcher version: {}", launcherVersion);
                buffer.append(launcherVersion);
                buffer.append(';');
            }
            version = flags & 32;
        }
        if (resources == null) {
            if (version > 0) 
            {
                buffer.append(StringUtils.toText(this.authOption));
                buffer.append(';');
            }
            version = flags & 128;
        }
        if (resources == null) {
            if (version > 0) 
            {
                buffer.append(StringUtils.toText(this.loginMessage));
                buffer.append(';');
            }
            version = flags & 4096;
        }
        if (resources == null) {
            if (version > 0) 
            {
                buffer.append(this.clientVersion);
                buffer.append(';');
            }
            version = flags & 131072;
        }
        if (resources == null) {
            if (version > 0) 
            {
                // The payload bit is set only for a non-empty payload, so payload is non-null
                // here. Its bytes come from the platform default charset before Base64 encoding.
                buffer.append(CodecUtils.toBase64(this.payload.getBytes()));
                buffer.append(';');
            }
            version = flags & 1048576;
        }
        if (resources == null) {
            if (version > 0) 
            {
                // clientName and hostLabel are written only when their bits were set for non-empty
                // values, which also requires an effectiveVersion of at least 32.
                buffer.append(this.clientName);
                buffer.append(';');
            }
            version = flags & FLAG_2097152;
        }
        if (resources == null) {
            if (version > 0) 
            {
                buffer.append(this.hostLabel);
                buffer.append(';');
            }
            version = flags & 8388608;
        }
        if (resources == null) {
            if (version > 0) 
            {
                buffer.append(this.serverInfo.getTimestamp());
                buffer.append(';');
            }
            version = flags & 33554432;
        }
        // Bit 33554432 is set only when beeUser is non-null, so these calls never meet a null
        // beeUser. The two values go out in server;user order.
        if (version > 0) 
        {
            buffer.append(this.beeUser.getServer());
            buffer.append(';');
            buffer.append(this.beeUser.getUser());
            buffer.append(';');
        }
        return buffer.toString();
    }

    
    /**
     * Builds the capability integer from the stored fields, setting bits in a fixed sequence; bit
     * 8 is always set and several bits depend on version thresholds. Example: versionFlag and
     * redirectAllowed true, no token, a non-strict option, no login message or hardware info, a
     * client version, and a negotiatedVersion of 41 give 4 | 1 | 8 | 4096 = 4109.
     */
    private int getCapabilityBits()
    {
        int flags = 0;
        String[] resources = BaseMessage.getResourceStrings();
        // my_flag carries a value between blocks: each block tests the value loaded by the block
        // before it and then loads the next one, so moving a block changes what it tests.
        boolean my_flag = this.versionFlag;
        if (resources == null) {
            if (my_flag) 
            {
                flags |= 4;
            }
            my_flag = this.redirectAllowed;
        }
        if (resources == null) {
            if (my_flag) 
            {
                flags |= 1;
            }
            my_flag = this.ctci;
        }
        if (resources == null) {
            if (my_flag) 
            {
                flags |= 2;
            }
            my_flag = this.serverInfo.hasTokenFlags();
        }
        // token flags are taken from the individual token checks when present, else from the token type
        if (my_flag) {
            // When token flags are present, several token bits can be set together, while the
            // token-type branch below sets at most one.
            my_flag = this.serverInfo.hasSoftToken();
            if (resources == null) {
                if (my_flag) 
                {
                    flags |= 16;
                }
                if (this.serverInfo.hasPermanentToken()) 
                {
                    flags |= 64;
                }
                if (this.serverInfo.hasRoToken()) 
                {
                    flags |= 1024;
                }
                if (this.serverInfo.hasTstToken()) 
                {
                    flags |= 4194304;
                }
                my_flag = this.authOption.isStrict();
            }
        } else {
            TokenType s_flag = this.serverInfo.getTokenType();
            if (resources != null) {
                if (s_flag == TokenType.SOFT) 
                {
                    flags |= 4194304;
                }
            } else if (s_flag == TokenType.SOFT) 
            {
                flags |= 16;
            } else if (s_flag == TokenType.PERMANENT) 
            {
                flags |= 64;
            } else if (s_flag == TokenType.TWSRO) 
            {
                flags |= 1024;
            } else if (s_flag == TokenType.TST) 
            {
                flags |= 4194304;
            }
            my_flag = this.authOption.isStrict();
        }
        if (resources == null) {
            if (my_flag) 
            {
                flags |= 32;
            }
            // Bit 8 is set unconditionally, so encode always writes the launcher version field.
            flags |= 8;
            my_flag = StringUtils.isNotEmpty(this.loginMessage);
        }
        if (resources == null) {
            if (my_flag) 
            {
                flags |= 128;
            }
            my_flag = this.hardwareInfo;
        }
        if (my_flag) 
        {
            flags |= 2048;
        }
        // Bit 4096 needs a non-null client version and a negotiatedVersion of at least 17. An
        // empty string still qualifies, unlike the isNotEmpty checks elsewhere.
        if (resources == null && this.clientVersion != null) 
        {
            if (this.negotiatedVersion >= VERSION_17) 
            {
                flags |= 4096;
            }
        }
        my_flag = this.usingToken;
        if (resources == null) {
            if (my_flag) 
            {
                flags |= FLAG_8192;
                AppLog.logDebugFormatted("mapProdToPaper: In NSConnectRequest: sending PAPER_CONNECT=0x%s", new Object[]{Integer.toHexString(8192)});
            }
            my_flag = this.apiInfo;
        }
        if (resources == null) {
            if (my_flag) 
            {
                flags |= 32768;
            }
            my_flag = this.iServer;
        }
        if (resources == null) {
            if (my_flag) 
            {
                // The iServer bit 262144 is left clear when ctci is set, even for an iServer
                // request.
                if (!this.ctci) 
                {
                    flags |= FLAG_262144;
                }
            }
            my_flag = StringUtils.isNotEmpty(this.payload);
        }
        if (resources == null) {
            // Bit 131072 needs a non-empty payload, a negotiatedVersion of at least 26, and one of
            // three switches: the server bridge, payload enabled or payload forced.
            if (my_flag && this.negotiatedVersion >= VERSION_26) 
            {
                if (ServerBridgeProvider.getInstance().isEnabled() || MiscUrls.isPayloadEnabled() || MiscUrls.isPayloadForced()) 
                {
                    flags |= FLAG_131072;
                }
            }
            my_flag = this.blocked;
        }
        int version = my_flag ? 1 : 0;
        if (resources == null) {
            if (my_flag && this.negotiatedVersion >= VERSION_28) 
            {
                flags |= FLAG_524288;
                AppLog.logDebugFormatted("NSConnectRequest: sending CLIENT_USE_SSL=0x%s", new Object[]{Integer.toHexString(FLAG_524288)});
            }
            version = this.effectiveVersion;
        }
        // This test uses effectiveVersion, not negotiatedVersion. When the server and configured
        // versions are equal it is 0, so the client name and host label bits stay clear.
        if (version >= VERSION_32) 
        {
            my_flag = StringUtils.isNotEmpty(this.clientName);
            if (resources == null) {
                if (my_flag) 
                {
                    flags |= 1048576;
                }
                my_flag = StringUtils.isNotEmpty(this.hostLabel);
            }
            if (my_flag) 
            {
                flags |= FLAG_2097152;
            }
        }
        // A timestamp of Long.MAX_VALUE counts as absent. Any smaller value, together with
        // hardwareInfo and an effectiveVersion of at least 34, sets bit 8388608.
        my_flag = this.serverInfo.getTimestamp() < Long.MAX_VALUE;
        if (resources == null) {
            if (my_flag) 
            {
                if (this.hardwareInfo && this.effectiveVersion >= VERSION_34) 
                {
                    flags |= 8388608;
                }
            }
            my_flag = this.serverFlag;
        }
        // Bit 16777216 mirrors serverInfo.hasServerFlag() and has no matching field in encode.
        if (my_flag) 
        {
            flags |= FLAG_16777216;
        }
        if (resources == null) {
            // Without a BEE user the method returns before bit 33554432 is considered, which keeps
            // encode from reading a null beeUser.
            if (this.beeUser == null)
                return flags;
        }
        version = this.effectiveVersion;
        if (resources != null) {
            return version;
        }
        if (version >= VERSION_41) 
        {
            flags |= FLAG_33554432;
        }
        return flags;
    }
    
    /**
     * Formats a millisecond time as the seconds in hex, a dot, and the millisecond remainder in
     * hex, left-padded with zeros to four digits. Example: 1500 gives seconds 1 and remainder 500,
     * which is hex 1f4; one pad zero is added, giving 1.01f4.
     */
    public static String formatHexTime(long time)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(Long.toHexString(time / 1000L));
        String[] resources = BaseMessage.getResourceStrings();
        buffer.append(".");
        long itemsCount = time % 1000L;
        String timePart = Long.toHexString(itemsCount);
        int i = 0;
        while (i < 4 - timePart.length()) 
        {
            buffer.append("0");
            ++i;
            if (resources != null) {
                return new String(buffer);
            }
        }
        buffer.append(timePart);
        return new String(buffer);
    }
    
    /**
     * Returns true only when every bit of the mask is set in value; for a single bit this is a
     * plain bit test.
     */
    private static boolean hasBits(int value, int bit)
    {
        String[] resources = BaseMessage.getResourceStrings();
        if (resources == null) {
            if ((value & bit) == bit) 
            {
                return true;
            }
        }
        return resources != null && ((value & bit) & 1) != 0;
    }
    
    /**
     * Builds a one-line debug text holding the raw integer and a true/false entry for each of ten
     * single bits, each tested with hasBits.
     */
    static String describeBits(int bits)
    {
        boolean okToRedirect = hasBits(bits, 1);
        boolean isCtci = hasBits(bits, 2);
        boolean hasSoftToken = hasBits(bits, 16);
        String[] resources = BaseMessage.getResourceStrings();
        boolean hasTstToken = hasBits(bits, 4194304);
        boolean hasPermanentToken = hasBits(bits, 64);
        boolean hasHardwareInfo = hasBits(bits, 32);
        boolean versionPresent = hasBits(bits, 8);
        boolean hasApiInfo = hasBits(bits, 256);
        boolean hasRstToken = hasBits(bits, 1024);
        boolean iServer = hasBits(bits, 2048);
        String msg = TextUtil.concat(new Serializable[]{"\n bits : "
                                                       , Integer.valueOf(bits)
                                                       , " okToRedirect="
                                                       , Boolean.valueOf(okToRedirect)
                                                       , " isCTCI="
                                                       , Boolean.valueOf(isCtci)
                                                       , " hasSoftToken="
                                                       , Boolean.valueOf(hasSoftToken)
                                                       , " hasTstToken="
                                                       , Boolean.valueOf(hasTstToken)
                                                       , " hasPermanentToken="
                                                       , Boolean.valueOf(hasPermanentToken)
                                                       , " hasRstToken="
                                                       , Boolean.valueOf(hasRstToken)
                                                       , " hasHardwareInfo="
                                                       , Boolean.valueOf(hasHardwareInfo)
                                                       , " versionPresent="
                                                       , Boolean.valueOf(versionPresent)
                                                       , " hasApiInfo="
                                                       , Boolean.valueOf(hasApiInfo)
                                                       , " iServer="
                                                       , Boolean.valueOf(iServer)});
        if (resources != null) {
            StringUtils.setGuard(new int[1]);
        }
        return msg;
    }
    
    /**
     * Returns the full wire text, so each call recomputes the capability bits and logs the
     * launcher version at debug level.
     */
    @Override
    public String toString()
    {
        return this.encode();
    }
}
