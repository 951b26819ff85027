package obtator.jutils;

/**
 * What fired a Callback: the FuseThread or NamedTimer that ran out.
 */
public interface CallbackResult {
}
