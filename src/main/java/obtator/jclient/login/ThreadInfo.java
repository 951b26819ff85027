package obtator.jclient.login;

/**
 * A region entry of the login context (see LoginEnvironment.getRegions).
 */
public class ThreadInfo {
}
