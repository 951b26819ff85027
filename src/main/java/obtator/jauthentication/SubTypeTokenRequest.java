/*
 * Carries one step of a token login exchange, message id 775. A sub-type set through setType
 * decides which fields readBody and writeBody move after the fixed token, security code and status
 * strings; getTimeout() and BaseMessage.getResourceStrings() gate the optional ones. On a received
 * message, process handles a type 2 challenge by pausing the progress view and queuing a
 * MobileTokenTask on the Swing thread, and a type 4 result by reporting failure through the
 * callback.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.SwingUtilities;

import obtator.jutils.AppLog;

public class SubTypeTokenRequest extends SerializableMessage {

    public static final int MESSAGE_ID = 775;
    /**
     * Smallest getTimeout() value at which a type 2 body carries the SMS flag after the ticket.
     */
    private static final int FIELD_LIMIT = 6;
    private String token;
    private String securityCode;
    private boolean smsEnabled;
    private String ticket;
    private String status;
    private String message = null;

    public SubTypeTokenRequest() {
    }

    public SubTypeTokenRequest(int type, String msg) {
        this(type);
        setMessage(msg);
    }

    /**
     * The two-argument constructor chains here; the no-argument constructor makes neither the
     * super(false) call nor the setType call.
     */
    public SubTypeTokenRequest(int type) {
        super(false);
        setType(type);
    }

    @Override
    public int getMessageType() {
        return MESSAGE_ID;
    }

    @Override
    public void reset() {
        super.reset();

        setType(0);
        token = null;
        securityCode = null;
        status = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public void setMessage(String newMessage) {
        message = newMessage;
    }

    public void setSecurityCode(String code) {
        securityCode = code;
    }

    /**
     * Reads must follow exactly the order and conditions writeBody uses, or every later read lands
     * on the wrong bytes. Example: type 2 with getTimeout() of 5 reads the ticket but stops before
     * the SMS int; at 6 or more the int is read too, and nonzero means true.
     */
    @Override
    protected void readBody(ByteArrayInputStream paramByteBuffer) throws Exception {
        token = readString(paramByteBuffer);
        securityCode = readString(paramByteBuffer);
        String[] version = BaseMessage.getResourceStrings();
        status = readString(paramByteBuffer);
        int type = getType();
        int timeout = getTimeout();

        // With non-null resource strings, only a type of 2 or more carries a trailing message, and
        // the timeout gates are skipped.
        if (version != null) {
            if (type >= 2) {
                message = readString(paramByteBuffer);
            }
            return;
        }

        if (type == 2) {
            if (timeout < 5) {
                return;
            }
            ticket = readString(paramByteBuffer);
            if (timeout < FIELD_LIMIT) {
                return;
            }

            int i = readInt(paramByteBuffer);
            smsEnabled = (i != 0);

            AppLog.logInfo("dsaViaSms=" + smsEnabled);
            return;
        }

        if (type == 1) {
            // Type 1 carries the message only when getTimeout() is 8 or more; other types end
            // after the status.
            if (timeout >= 8) {
                message = readString(paramByteBuffer);
            }
        }
    }

    /**
     * Mirrors readBody, so a changed condition here needs the same change there.
     */
    @Override
    protected void writeBody(ByteArrayOutputStream paramByteBuffer) throws Exception {
        writeString(paramByteBuffer, token);
        writeString(paramByteBuffer, securityCode);
        String[] service = BaseMessage.getResourceStrings();

        writeString(paramByteBuffer, status);
        int type = getType();

        if (service != null) {
            if (type >= 2) {
                writeString(paramByteBuffer, message);
            }
            return;
        }

        if (type == 2) {
            if (getTimeout() < 5) {
                return;
            }
            writeString(paramByteBuffer, ticket);
            if (getTimeout() < FIELD_LIMIT) {
                return;
            }

            int i = smsEnabled ? 1 : 0;
            writeInt(paramByteBuffer, i);
            return;
        }

        if (type == 1) {
            if (getTimeout() >= 8) {
                writeString(paramByteBuffer, message);
            }
        }
    }

    /**
     * Never returns less than 20. With non-null resource strings, any type other than 1 raises it
     * to getTimeout() if that is larger; otherwise getTimeout() is used unless it equals
     * Integer.MAX_VALUE. Example: getTimeout() of 30 gives 30, of 6 gives 20.
     */
    @Override
    public int getSize() {
        int k = 20;
        String[] str = BaseMessage.getResourceStrings();
        int i = getType();
        int limit = 1;

        if (str == null) {
            if (i == 1 && message != null) {
                k = Math.max(k, 8);
            }
            i = getTimeout();
            limit = 2147483647;
        }

        if (i != limit) {
            k = Math.max(getTimeout(), k);
        }

        return k;
    }

    @Override
    public void process(int messageId, AuthenticationProtocol credentials, AuthCallback responseHandler, AuthCompletion progressView,
            AuthClientProvider authState) throws Exception {
        String[] service = BaseMessage.getResourceStrings();
        SerializableMessage outMessage = null;
        int type = getType();

        if (service != null) {
            if (type == 2) {
                AppLog.logInfo("Received Result");
                AppLog.logInfo("PASSED");
                responseHandler.onFailure(messageId, "incorrect security code");
            }
            AppLog.logInfoMessage("Received unknown msg id " + type);
        } else if (type == 2) {
            AppLog.logInfo("Received CHALLENGE");

            // The view is paused before the task is queued; invokeLater runs the task afterwards
            // on the Swing event thread.
            progressView.pause();
            MobileTokenTask task = new MobileTokenTask(this, messageId, credentials, responseHandler, progressView, authState);
            SwingUtilities.invokeLater(task);
        } else if (type == 4) {
            AppLog.logInfo("Received Result");

            // Order matters: PASSED wins, then a non-empty securityCode becomes the failure text,
            // and only then does FAILED get the generic text; any other status reports nothing.
            if ("PASSED".equals(this.status)) {
                AppLog.logInfo("Passed token authentication.");
            } else if (securityCode != null && securityCode.length() > 0) {
                responseHandler.onFailure(messageId, securityCode);
            } else if ("FAILED".equals(this.status)) {
                AppLog.logInfo("Failed token authentication.");
                responseHandler.onFailure(messageId, "incorrect security code");
            }
        } else {
            AppLog.logInfoMessage("Received unknown msg id " + type);
        }
        // Reached after every branch, unknown types included.
        responseHandler.onAuthRequest(messageId, outMessage);
    }

    /** The code the user entered, sent back in the type 3 answer. */
    public void setResult(String result) {
        this.securityCode = result;
    }

    /**
     * Static package-private reads of private fields, taking the instance as an argument.
     */
    static String getToken(SubTypeTokenRequest subTypeTokenRequest) {
        return subTypeTokenRequest.token;
    }

    static boolean isSmsEnabled(SubTypeTokenRequest subTypeTokenRequest) {
        return subTypeTokenRequest.smsEnabled;
    }
}
