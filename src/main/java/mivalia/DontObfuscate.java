package mivalia;

/**
 * class or interface is not to be obfuscated.
 */
public interface DontObfuscate extends ISetting {

}
