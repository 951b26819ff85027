package obtator;

/**
 * The program that starts the environment check: the launcher that can update itself.
 */
public enum EnvironmentVerifier$EntryPoint {
    TWS_UPDATABLE
}
