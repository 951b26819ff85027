package obtator.jclient.context;

/**
 * Scope of the signed-in user, as the misc URLs give it; external unless the server says otherwise.
 */
public enum IApplicationContext$UserScope {
    /**
     * Listed first, so it has ordinal 0; reordering the constants changes every ordinal.
     */
    EXTERNAL,
    QA,
    ENTERPRISE,
    INTERNAL
}
