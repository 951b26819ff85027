/*
 * Defines the finish message (type 771), whose only payload is a token string. process() marks the
 * protocol ready and records whether the token equals "PASSED".
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;

public class FinishMessage
  extends SerializableMessage
{
  public static final int MESSAGE_TYPE = 771;
  private String token;
  
  public boolean hasToken()
  {
    return StringUtils.isNotEmpty(this.token);
  }
  
  public FinishMessage() {}
  
  public FinishMessage(int type)
  {
    super(false);
    setType(type);
  }
  
  @Override
  public int getMessageType()
  {
    return 771;
  }
  
  @Override
  public void reset()
  {
    super.reset();
    setType(0);
    this.token = null;
  }
  
  @Override
  public String toString()
  {
    return super.toString();
  }
  
  @Override
  protected void readBody(ByteArrayInputStream stream)
    throws Exception
  {
    this.token = readString(stream);
  }
  
  @Override
  protected void writeBody(ByteArrayOutputStream stream)
    throws Exception
  {
    writeString(stream, this.token);
  }
  
  @Override
  public void process(int id, AuthenticationProtocol protocol, AuthCallback callback, AuthCompletion completion, AuthClientProvider clientProvider)
    throws Exception
  {
    SerializableMessage response = null;
    int type = getType();
    if (type == 3)
    {
      AppLog.logInfo("Received Finish");
      AppLog.logInfo("Finished authentication.");
      response = null;
      protocol.setReady(true);
      // For type 3 any token other than "PASSED", including null, records a failed authentication.
      if ("PASSED".equals(this.token)) {
        protocol.markAuthenticated(true);
      } else {
        protocol.markAuthenticated(false);
      }
    }
    else if (type == 5)
    {
      AppLog.logInfo("Received Finish by SDSA");
      AppLog.logInfo("Finished authentication.");
      response = null;
      protocol.setReady(true);
      // For type 5 a non-passing token leaves the authenticated flag unchanged; on success the
      // completion finishes before windows close and FinishTask runs.
      if ("PASSED".equals(this.token))
      {
        protocol.markAuthenticated(true);
        completion.complete();
        UiDispatcher.closeWindowsThen(new FinishTask(this));
      }
    }
    else
    {
      AppLog.logInfoMessage("Received unknown msg id " + type);
    }
    // The response is null on every path.
    callback.onAuthRequest(id, response);
  }
}
