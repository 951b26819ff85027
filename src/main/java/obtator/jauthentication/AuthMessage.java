/*
 * Carries one authentication exchange message: an image, a security code and a status string,
 * written in that order after the common header from SerializableMessage. process branches on the
 * header type: type 2 pauses the session and hands the message to a ChallengeHandler on the Swing
 * event thread, type 4 reports a failure unless the status is PASSED, and type 5 reports an
 * expired card. The dialog field lets a repeated challenge reuse the dialog already on screen,
 * through the static accessors that ChallengeHandler calls.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.SwingUtilities;

import obtator.jutils.AppLog;

public class AuthMessage extends SerializableMessage {

    /**
     * Dialog shown for this message's challenge; ChallengeHandler reads and replaces it through
     * getDialog and setDialog.
     */
    private CardChallengeDialog dialog;

    public static final int MESSAGE_TYPE = 773;
    private byte[] imageBytes;
    private String securityCode;
    private String status;

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return this.status;
    }

    public byte[] getImageBytes() {
        return this.imageBytes;
    }

    public String getSecurityCode() {
        return this.securityCode;
    }

    public AuthMessage() {
    }
    /**
     * The type given here becomes the header type field written by serialize, for example 3 for
     * the reply that ChallengeHandler builds.
     */
    public AuthMessage(int messageType) {
        super(false);
        this.setType(messageType);
    }

    @Override
    public int getMessageType() {
        return MESSAGE_TYPE;
    }

    @Override
    public void reset() {
        super.reset();
        // With the type cleared to 0, a reused message falls to the default branch of process
        // until a new header is parsed.
        setType(0);
        imageBytes = null;
        securityCode = null;
        status = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void readBody(ByteArrayInputStream is) throws Exception {
        // The order must match writeBody: bytes, then code, then status, each with its length
        // prefix.
        imageBytes = readBytes(is);
        securityCode = readString(is);
        status = readString(is);
    }
    @Override
    protected void writeBody(ByteArrayOutputStream os) throws Exception {
        writeBytes(os, imageBytes);
        writeString(os, securityCode);
        writeString(os, status);
    }

    @Override
    public void process(int msgId, AuthenticationProtocol settings, AuthCallback sink,
                        AuthCompletion session, AuthClientProvider context) throws Exception {
        SerializableMessage reply = null;
        switch (this.getType()) {
            case 2: {
                AppLog.logInfo("Received CHALLENGE: " + getImageBytes().length);
                // The pause comes before the dialog is queued; ChallengeHandler resumes the
                // session only when it sends the typed code back.
                session.pause();
                ChallengeHandler challengeHandler = new ChallengeHandler(this, msgId, settings, sink, session, context);
                SwingUtilities.invokeLater(challengeHandler);
                break;
            }
            case 4: {
                AppLog.logInfo("Received Result");
                String secStatus = getStatus();
                if (PASSED_STATUS.equals(secStatus)) {
                    AppLog.logInfo("Passed token authentication.");
                } else if (getSecurityCode() != null && getSecurityCode().length() > 0) {
                    sink.onFailure(msgId, getSecurityCode());
                } else if (FAILED_STATUS.equals(secStatus)) {
                    AppLog.logInfo("Failed token authentication.");
                    sink.onFailure(msgId, "incorrect security code");
                }
                break;
            }
            case 5: {
                AppLog.logInfo("Received ERROR");
                String errStatus = getStatus();
                if ("EXPIRED".equals(errStatus)) {
                    AppLog.logInfo("Your secure code card has expired.");
                    sink.onFailure(msgId, "secure code card has expired");
                }
                break;
            }
            default: {
                AppLog.logInfoMessage("Received unknown msg id "+getType());
            }
        }
        // reply is never assigned, so each branch that returns normally ends with onAuthRequest
        // carrying null.
        sink.onAuthRequest(msgId, reply);
    }

    static CardChallengeDialog getDialog(AuthMessage message) {
        return message.dialog;
    }

    static CardChallengeDialog setDialog(AuthMessage message, CardChallengeDialog dialog) {
        return message.dialog = dialog;
    }
}
