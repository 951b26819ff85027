/*
 * Builds a port-type message whose body grows with its version: a name, then from version 27 an
 * empty field, from 31 the ServerInfo descriptor, and from 35 a 1 or 0 for whether the port is
 * enabled. Constructors choose the name (default "0"), the ServerInfo (default a new one) and the
 * header version (default 38), and subclasses pass a fixed name. Example: the no-argument form at
 * version 38 encodes the header, then 0;;, the descriptor and ';', and finally the port flag and
 * ';'.
 */
package obtator.jauthentication;

public class NewCommPortTypeMessage
    extends NsMessage
{
    protected static final String DEFAULT_NAME = "0";
    public static final String TST_TYPE = "TST";
    public static final String ST_TYPE = "ST";
    private static final int ONE = 1;
    private static final int ZERO = 0;
    private final String name;
    private final ServerInfo settings;
    
    public NewCommPortTypeMessage()
    {
        super(NsMessageType.NS_NEWCOMMPORTTYPE, DEFAULT_VERSION);
        this.name = DEFAULT_NAME;
        this.settings = new ServerInfo();
    }

    public NewCommPortTypeMessage(ServerInfo settings)
    {
        super(NsMessageType.NS_NEWCOMMPORTTYPE, DEFAULT_VERSION);
        this.name = DEFAULT_NAME;
        this.settings = settings;
    }

    protected NewCommPortTypeMessage(String name)
    {
        super(NsMessageType.NS_NEWCOMMPORTTYPE, DEFAULT_VERSION);
        this.name = name;
        this.settings = new ServerInfo();
    }

    protected NewCommPortTypeMessage(String name, ServerInfo settings)
    {
        super(NsMessageType.NS_NEWCOMMPORTTYPE, DEFAULT_VERSION);
        this.name = name;
        this.settings = settings;
    }

    protected NewCommPortTypeMessage(int version, ServerInfo info)
    {
        super(NsMessageType.NS_NEWCOMMPORTTYPE, version);
        this.name = DEFAULT_NAME;
        this.settings = info;
    }

    protected NewCommPortTypeMessage(String name, int version, ServerInfo settings)
    {
        super(NsMessageType.NS_NEWCOMMPORTTYPE, version);
        this.name = name;
        this.settings = settings;
    }

    @Override
    public String encode()
    {
        StringBuffer buffer = new StringBuffer(super.encode());
        String[] resources = BaseMessage.getResourceStrings();
        buffer.append(this.name);
        buffer.append(';');
        int version = this.getVersion();
        // On this path threshold ends at VERSION_35, and the last check below uses it.
        int threshold = VERSION_27;
        if (resources == null) {
            if (version >= VERSION_27)
            {
                // Versions 27 and above carry this always-empty field, so the fields after it keep
                // their positions.
                String value = "";
                buffer.append(value);
                buffer.append(';');
            }
            threshold = VERSION_31;
        }
        if (resources == null) {
            if (version >= VERSION_31)
            {
                buffer.append(this.settings.getDescriptor());
                buffer.append(';');
            }
            threshold = VERSION_35;
        }
        if (version >= threshold)
        {
            boolean flag = this.settings.isPortEnabled();
            // The port flag goes out as 1 or 0 rather than as true or false.
            int value = flag ? 1 : 0;
            buffer.append(value);
            buffer.append(';');
        }
        return buffer.toString();
    }

    @Override
    public String toString()
    {
        return this.encode();
    }

}
