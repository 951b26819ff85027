package mivalia;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * method is not to be obfuscated.
 */
@Target({ElementType.METHOD})
public @interface DontObfuscateMethod {
}
