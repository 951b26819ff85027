/*
 * Carries a challenge, security code and status for message id 776 and handles the token challenge
 * and result exchange. Without resource strings, a type 2 challenge pauses the progress timeout
 * and queues an AuthTask on the Swing event thread. A type 4 result reports failures to the
 * callback, and a type 5 error drops the active token. When no exception is thrown, process ends
 * by calling onAuthRequest with a null response, because nothing here assigns one.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.SwingUtilities;

import obtator.jutils.AppLog;

public class TokenAuthMessage extends SerializableMessage
{
    public static final int MESSAGE_ID = 776;
    private String challenge;
    private String securityCode;
    private String status;

    public void setSecurityCode(String code) {
        securityCode = code;
    }

    public TokenAuthMessage()
    {
    }

    public TokenAuthMessage(int val)
    {
        super(false);
        setType(val);
    }

    @Override
    public int getMessageType()
    {
        return 776;
    }

    @Override
    public void reset()
    {
        super.reset();
        setType(0);
        challenge = null;
        securityCode = null;
        status = null;
    }

    @Override
    protected void readBody(ByteArrayInputStream in0)
        throws Exception
    {
        // The read order must mirror writeBody: challenge, security code, then status.
        challenge = readString(in0);
        securityCode = readString(in0);
        status = readString(in0);
    }

    @Override
    protected void writeBody(ByteArrayOutputStream out)
        throws Exception
    {
        writeString(out, challenge);
        writeString(out, securityCode);
        writeString(out, status);
    }

    @Override
    public void process(final int channel, final AuthenticationProtocol authProtocol, final AuthCallback callback, final AuthCompletion progressView, final AuthClientProvider clientProvider)
        throws Exception
    {
        int msgType = getType();
        String[] resourceStrings = BaseMessage.getResourceStrings();
        SerializableMessage response = null;
        try 
        {
            if (resourceStrings != null) {
                // shortened handling while resource strings are present
                if (msgType == 2) {
                    AppLog.logInfo("Received ERROR");
                }
                AppLog.logInfoMessage("Received unknown msg id " + msgType);
            }
            else if (msgType == 2) {
	            AppLog.logInfo("Received CHALLENGE");
	
	            // The timeout is paused before the challenge task is queued, so the time spent at
	            // the prompt does not count.
	            progressView.pause();
	            
	            // invokeLater returns without waiting for the task, so the onAuthRequest call
	            // below can happen before the task runs.
	            AuthTask authTask = new AuthTask(this, channel, authProtocol, callback, progressView, clientProvider);
	            SwingUtilities.invokeLater( authTask );
            }
            else if (msgType == 4) {
	            AppLog.logInfo("Received Result");
	
	            // The checks run in order: PASSED first, then a non-empty security code forwarded
	            // to onFailure as the message, then FAILED. A FAILED status that arrives with a
	            // security code therefore keeps the active token.
	            if("PASSED".equals(status)) {
	                AppLog.logInfo("Passed token authentication.");
	                
	            } else if(securityCode != null && securityCode.length() > 0)  {
	            	// pass the security code on to the callback
	            	callback.onFailure(channel, securityCode);
	            } else if("FAILED".equals(status)) {
	                String msg = "Failed token authentication.";
	                AppLog.logInfo(msg);
	                // The callback receives a fixed text, separate from the logged message.
	                callback.onFailure(channel, "incorrect security code");
	                authProtocol.setActiveToken((SessionToken)null);
	            }
	        }           
	        else if(msgType == 5) {
	        		AppLog.logInfo("Received ERROR");
	
	                if("EXPIRED".equals(status)) {
	                    AppLog.logInfo("Token expired.");
	                }
	                // Any type 5 error clears the active token whatever the status; EXPIRED only
	                // adds a log line.
	                authProtocol.setActiveToken((SessionToken)null);
	        }
	        else
	        {
	            AppLog.logInfoMessage("Received unknown msg id " + msgType);
	        }
        }
        catch(Exception e)
        {
            throw unwrap(e);
        }
        callback.onAuthRequest(channel, response);
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

 
    /**
     * @return challenge string
     */
    static String getChallenge(TokenAuthMessage tokenAuthMessage) {
        // Reads the private field of the given message, which is null before readBody or after
        // reset.
        return tokenAuthMessage.challenge;
    }

}
