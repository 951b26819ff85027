/*
 * Builds a FIX test request of message type '1', whose body always carries the TestReqID;
 * toHeartBeat builds the matching reply.
 */
package obtator.jfix;

public class TestRequestMessage extends FixMessage
{

	private final String nTestReqTag;

	public TestRequestMessage(final String nTestReqTag)
	{
		super('1');
		this.nTestReqTag = nTestReqTag;
	}

	public String toString()
	{
		return "TestRequest " + nTestReqTag;
	}

	public void writeBody(final StringBuffer body)
	{
		// FIX tag 112: TestReqID
		appendField(body, 112, nTestReqTag);
	}
	
	/**
	 * The reply carries the same id, so the peer can pair it with its request.
	 */
	public HeartBeatMessage toHeartBeat() {
		
		return new HeartBeatMessage(nTestReqTag);
		
	}
}
