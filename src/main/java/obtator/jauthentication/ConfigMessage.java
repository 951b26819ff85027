/*
 * Holds three integer settings and a timestamp for message id 770 and, in process, applies them to
 * the AuthenticationProtocol to pick the next step. With no resource strings and type 2, the
 * fields become the protocol's auth type, login type and soft-token state. With resource strings
 * present, the message's own type serves as the login type. A login type of 0 is answered with an
 * SRP message carrying the client public key, and any other value hands over to
 * startTokenAuthentication.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import obtator.jutils.AppLog;

public class ConfigMessage extends SerializableMessage
{
    public static final int MESSAGE_ID = 770;
    private int pollInterval;
    private int timeout2;
    private int retryCount;
    private long timestamp;

    public ConfigMessage()
    {
    }

    public ConfigMessage(int val)
    {
        super(false);
        setType(val);
    }

    @Override
    public int getMessageType()
    {
        return 770;
    }

    @Override
    public void reset()
    {
        super.reset();
        setType(0);
        pollInterval = 0;
        timeout2 = 0;
        retryCount = 0;
        timestamp = 0L;
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

    @Override
    protected void readBody(ByteArrayInputStream in0)
        throws Exception
    {
        // The read order must mirror writeBody: three ints, then the long. Changing the order on
        // one side shifts every later field.
        pollInterval = readInt(in0);
        timeout2 = readInt(in0);
        retryCount = readInt(in0);
        timestamp = readLong(in0);
    }

    @Override
    protected void writeBody(ByteArrayOutputStream out)
        throws Exception
    {
        writeInt(out, pollInterval);
        writeInt(out, timeout2);
        writeInt(out, retryCount);
        writeLong(out, timestamp);
    }

    @Override
    public void process(int channel, AuthenticationProtocol authProtocol, AuthCallback callback, AuthCompletion progressView, AuthClientProvider clientProvider)
        throws Exception
    {
        SrpAuthMessage response = null;
        String[] resourceStrings = BaseMessage.getResourceStrings();
        int msgType = getType();
        int loginType;
        try
        {
            if (resourceStrings != null) {
                // with resource strings present the message type is used as login type
                loginType = msgType;
            } else if (msgType == 2) {
	            AppLog.logInfo("Received Config");
	            // Despite its name, pollInterval is stored as the auth type and timeout2 as the
	            // login type. The login type is then read back from the protocol rather than taken
	            // from timeout2.
	            authProtocol.setAuthType(pollInterval);
	            authProtocol.setLoginType(timeout2);
	            authProtocol.setSoftTokenState(retryCount);
	            loginType = authProtocol.getLoginType();
            } else {
                AppLog.logInfoMessage("Received unknown msg id " + msgType);
                // Unknown types still notify the callback, with a null response, and skip the
                // login-type branch.
                callback.onAuthRequest(channel, response);
                return;
            }
        }
        catch(Exception e)
        {
            throw unwrap(e);
        }

        if(loginType == 0) {
            SrpAuthMessage message = new SrpAuthMessage(1);
            // The key travels as a lowercase hex string via BigInteger.toString(16), e.g. 255
            // becomes "ff".
            message.setClientPublicKey(authProtocol.getClientPublicKey().toString(16));
            response = message;
            callback.onAuthRequest(channel, response);
            return;
        }
        authProtocol.startTokenAuthentication(channel, callback, progressView, clientProvider);
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

}
