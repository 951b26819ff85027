/*
 * A port-type message whose name field is makeRW, with a default ServerInfo and version.
 */
package obtator.jauthentication;

public class MakeRwCommPortTypeMessage
    extends NewCommPortTypeMessage
{
    private static final String MAKE_RW_NAME = "makeRW";

    public MakeRwCommPortTypeMessage()
    {
        super(MAKE_RW_NAME);
    }
}
