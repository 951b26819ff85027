/*
 * Requests the miscellaneous URLs with a header-only message tagged MISC, sent without a length
 * prefix or framing.
 */
package obtator.jauthentication;

public class MiscUrlsRequest extends NsMessage
{
    public MiscUrlsRequest()
    {
        super(NsMessageType.NS_MISC_URLS_REQUEST, DEFAULT_VERSION);
    }

    @Override
    public boolean isLengthPrefixed()
    {
        return false;
    }
    
	@Override
	public boolean isFramed() {
		return false;
	}

    @Override
    protected String getTag()
    {
        return "MISC";
    }
}
