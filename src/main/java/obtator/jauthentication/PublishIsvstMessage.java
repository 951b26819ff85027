/*
 * Builds a port-type message named publishISVST that carries the ISV id, session id and token from
 * an IsvSessionToken, each ended by ';'. The body is written here rather than by
 * NewCommPortTypeMessage, so it has none of that class's versioned fields.
 */
package obtator.jauthentication;

import obtator.iserver.IsvSessionToken;

@Deprecated
public class PublishIsvstMessage
    extends NsMessage
{
    private static final String PUBLISH_NAME = "publishISVST";
    private IsvSessionToken config;

    public PublishIsvstMessage(IsvSessionToken isvInfo)
    {
        super(NsMessageType.NS_NEWCOMMPORTTYPE, NsMessage.DEFAULT_VERSION);
        this.config = isvInfo;
    }

    @Override
    public String encode()
    {
        StringBuffer buffer = new StringBuffer(super.encode());
        String[] resources = BaseMessage.getResourceStrings();
        buffer.append(PUBLISH_NAME);
        buffer.append(';');
        if (resources == null) {
            // With a null token object only the name is sent.
            if (this.config != null)
            {
                buffer.append(this.config.getIsvId());
                buffer.append(';');
                buffer.append(this.config.getSessionId());
                buffer.append(';');
                buffer.append(this.config.getToken());
                buffer.append(';');
            }
        }
        return buffer.toString();
    }

    @Override
    public String toString()
    {
        return this.encode();
    }

}
