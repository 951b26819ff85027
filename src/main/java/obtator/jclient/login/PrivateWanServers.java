package obtator.jclient.login;

import java.util.List;

/**
 * The private WAN servers the login window offers: the endpoints of the WAN regions.
 */
public final class PrivateWanServers {
    /**
     * The same list object as LoginContext.REGIONS, not a copy; a change shows in both.
     */
    public static final List<ThrottleEntry> SERVERS = LoginContext.REGIONS;

    private PrivateWanServers() {}
}
