/*
 * Builds a FIX heartbeat of message type '0', whose body carries the TestReqID only when one was
 * given.
 */
package obtator.jfix;

public class HeartBeatMessage extends FixMessage {
	
	private final String nTestReqTag;

	public HeartBeatMessage(final String nTestReqTag)
	{
		super('0');
		this.nTestReqTag = nTestReqTag;
	}

	public String toString()
	{
		return "HeartBeat " + nTestReqTag;
	}

	public void writeBody(final StringBuffer body)
	{
		// A null id leaves the body empty.
		if (nTestReqTag != null)
		{
			// FIX tag 112: TestReqID
			appendField(body, 112, nTestReqTag);
		}
	}
}
