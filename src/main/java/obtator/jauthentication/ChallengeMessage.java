/*
 * Defines the authentication challenge message (type 774), which serializes a token, an optional
 * destination, a type-dependent nonce or numeric code, and a result string. Which optional fields
 * are read depends on the value from getTimeout(). Which are written depends on the destination,
 * getSize() and the type. process() reacts to incoming type 2 (result) and type 5 (SMS result)
 * messages. createSmsAuthentication() either builds an outgoing type 4 SMS request or hands
 * control to an SmsResultTask on the Swing event thread after pausing the completion.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.swing.SwingUtilities;

import obtator.jutils.AppLog;

public class ChallengeMessage
  extends SerializableMessage
{
  private static final int MIN_VERSION_WITH_DESTINATION = 16;
  private static final int MIN_VERSION_WITH_NUMERIC_CODE = 18;
  public static final int MESSAGE_TYPE = 774;
  private String token;
  private String result;
  private String destination;
  /**
   * Integer.MAX_VALUE marks the code as unset; computeLength and writeBody both test for it.
   */
  private int numericCode = Integer.MAX_VALUE;
  private String nonce;
  private int nonceLength = 0;
  
  public void setToken(String token)
  {
    this.token = token;
  }
  
  private void setNumericCode(int numericCode)
  {
    this.numericCode = numericCode;
  }
  
  public String getToken()
  {
    return this.token;
  }
  
  public ChallengeMessage() {}
  
  public ChallengeMessage(int type, String destination)
  {
    super(false);
    setType(type);
    this.destination = destination;
  }
  
  @Override
  public int getMessageType()
  {
    return 774;
  }
  
  @Override
  public void reset()
  {
    // Clears type, token and result only; destination, nonce, nonceLength and numericCode keep
    // their values.
    super.reset();
    setType(0);
    this.token = null;
    this.result = null;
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
    // Fields must be read in the same order writeBody emits them; the destination needs 16 or more
    // and the nonce or code needs 18 or more.
    int version = getTimeout();
    this.token = readString(stream);
    if (version >= 16) {
      this.destination = readString(stream);
    }
    if (version >= 18)
    {
      // type 5 carries a nonce, type 4 a numeric code
      if (getType() == 5)
      {
        this.nonce = readString(stream);
        this.nonceLength = readInt((InputStream) stream);
      }
      else if (getType() == 4)
      {
        this.numericCode = readInt((InputStream) stream);
      }
    }
    this.result = readString(stream);
  }
  
  @Override
  protected void writeBody(ByteArrayOutputStream stream)
    throws Exception
  {
    writeString(stream, this.token);
    // The destination is written whenever it is non-null, independent of the threshold readBody
    // applies.
    if (this.destination != null) {
      writeString(stream, this.destination);
    }
    if (getSize() >= 18)
    {
      if (getType() == 5)
      {
        writeString(stream, this.nonce);
        writeInt(stream, this.nonceLength);
      }
      else if (getType() == 4)
      {
        // An unset code goes on the wire as 0, so a reader sees 0 rather than Integer.MAX_VALUE.
        writeInt(stream, this.numericCode == Integer.MAX_VALUE ? 0 : this.numericCode);
      }
    }
    writeString(stream, this.result);
  }
  
  @Override
  public int getSize()
  {
    return computeLength();
  }
  
  private int computeLength()
  {
    // A value other than Integer.MAX_VALUE from getTimeout() is returned as is.
    int version = getTimeout();
    if (version != Integer.MAX_VALUE) {
      return getTimeout();
    }
    // When getTimeout() is Integer.MAX_VALUE the result is always 20, since the max with 16 or 18
    // never exceeds 20; so writeBody then always writes the nonce or code block for types 4 and 5.
    int size = 20;
    if (this.destination != null) {
      size = Math.max(size, 16);
    }
    if (this.numericCode != Integer.MAX_VALUE) {
      size = Math.max(size, 18);
    }
    return size;
  }
  
  @Override
  public void process(int id, AuthenticationProtocol protocol, AuthCallback callback, AuthCompletion completion, AuthClientProvider clientProvider)
    throws Exception
  {
    SerializableMessage response = null;
    int type = getType();
    // A non-empty token takes precedence over "FAILED" as the failure text; "PASSED" only logs.
    if (type == 2)
    {
      AppLog.logInfo("Received Result");
      String result = this.result;
      if ("PASSED".equals(result))
      {
        AppLog.logInfo("Passed token authentication.");
      }
      else if (getToken() != null && getToken().length() > 0)
      {
        callback.onFailure(id, getToken());
      }
      else if ("FAILED".equals(result))
      {
        AppLog.logInfo("Failed token authentication.");
        callback.onFailure(id, "incorrect security code");
      }
      response = null;
    }
    else if (type == 5)
    {
      AppLog.logInfo("Received Result_Sms");
      // The completion is paused before the task is queued, so the task runs with the flow halted
      // and receives this message for its nonce or code.
      completion.pause();
      SwingUtilities.invokeLater(new SmsResultTask(id, callback, completion, clientProvider, protocol, this));
      response = null;
    }
    else
    {
      AppLog.logInfoMessage("Received unknown msg id " + type);
    }
    // Every branch leaves response null, so the callback is always told there is no reply.
    callback.onAuthRequest(id, response);
  }
  
  public static SerializableMessage createSmsAuthentication(int id, AuthCallback callback, AuthCompletion completion, AuthClientProvider clientProvider, AuthenticationProtocol protocol)
  {
    int loginType = protocol.getLoginType();
    int subType = protocol.getSubType();
    // SMS is requested only when login type and subtype match FACTOR_4_SUBTYPE_2 and the stage is
    // at least 36; for example, subtype 7 yields destination "7".
    boolean smsPossible = AuthToken.FACTOR_4_SUBTYPE_2.matches(loginType, subType) && protocol.getStage() >= 36;
    if (smsPossible)
    {
      String destination = Integer.toString(subType);
      AppLog.logInfo("Requesting Sms");
      ChallengeMessage message = new ChallengeMessage(4, destination);
      if (protocol.isConfirmed()) {
        message.setToken(String.valueOf(AuthenticationMessageSWTK.DeliveryMethod.SMS.code()));
      }
      return message;
    }
    // Without SMS support the task is queued with a null message and the caller gets null instead
    // of a request.
    completion.pause();
    SwingUtilities.invokeLater(new SmsResultTask(id, callback, completion, clientProvider, protocol, null));
    return null;
  }
  
  /**
   * These static accessors expose the private nonce and code fields to other code in the package.
   */
  static int getNumericCode(ChallengeMessage message)
  {
    return message.numericCode;
  }
  
  static int getNonceLength(ChallengeMessage message)
  {
    return message.nonceLength;
  }
  
  static String getNonce(ChallengeMessage message)
  {
    return message.nonce;
  }
  
  static void setNumericCode(ChallengeMessage message, int numericCode)
  {
    message.setNumericCode(numericCode);
  }
}
