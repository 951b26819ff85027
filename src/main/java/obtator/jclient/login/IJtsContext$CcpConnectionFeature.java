package obtator.jclient.login;

/**
 * Represents CCP connection feature.
 */
public enum IJtsContext$CcpConnectionFeature {
    /**
     * Held in a set by BaseLoginContext, so adding a feature twice has no effect.
     */
    SIGNPPR, TST, NOFIXSIG, ONELOGON
}
