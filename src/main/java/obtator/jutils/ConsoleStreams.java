/*
 * Captures System.out and System.err at class load, so later System.setOut or setErr calls don't
 * change what these getters return.
 */
package obtator.jutils;

import java.io.PrintStream;

public class ConsoleStreams {
    private final static PrintStream OUT = System.out;
    private final static PrintStream ERR = System.err;
    
    public static PrintStream getOut() {
        return OUT;
    }
    
    public static PrintStream getErr() {
        return ERR;
    }

}
