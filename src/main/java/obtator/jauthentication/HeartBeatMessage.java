/*
 * Sends a heartbeat: a MISC-tagged header with no length prefix, then the payload and ';'. For
 * example, #%#%0000MISC38; is followed by the type value, ';', the payload and ';'. A null payload
 * is written as the text null.
 */
package obtator.jauthentication;

public class HeartBeatMessage extends NsMessage
{
    private final String payload;
    
    public HeartBeatMessage(String payload)
    {
        super(NsMessageType.NS_HEART_BEAT, DEFAULT_VERSION);
        this.payload = payload;
    }
    
    @Override
    public boolean isLengthPrefixed()
    {
        return false;
    }
    
    @Override
    protected String getTag()
    {
        return "MISC";
    }
    
    @Override
    public String encode()
    {
        StringBuilder buffer = new StringBuilder(super.encode());
        buffer.append(this.payload);
        buffer.append(';');
        return buffer.toString();
    }
    
    @Override
    public String toString()
    {
        return this.encode();
    }
    
}
