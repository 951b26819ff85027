/*
 * Signs outbound FIX messages and checks inbound ones using a per-connection CryptContext.
 * Outbound, the message is rebuilt with a new field 9 length and an 8349 signature field, part of
 * the body is scrambled with the context secret, and the signature is then folded into that
 * secret. Inbound undoes those steps in reverse order. Each successful call replaces the secret,
 * so both ends must process the same messages in the same order. Static maps keyed by connection
 * id record calls in progress and the last signature read, and log warnings on overlap, an unheld
 * lock or a repeat.
 */
package obtator.jauthentication.crypt;

import java.security.GeneralSecurityException;
import java.security.SignatureException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jutils.HexDump;
import jutils.crypt.CryptUtils;
import obtator.jfix.FixMessage;

public class FixSigner {
    private static final Logger logger = LogManager.getLogger(FixSigner.class);
    /**
     * 14 is "8349=" (5 chars) plus the 8 signature chars plus the trailing SOH; this is how the
     * field is located at the message end.
     */
    public static final int signatureLength = 7 * 2;
    /**
     * Serves both as the signature value's character count and as the number of XOR tweaks
     * mixSignature makes, each using two secret bytes, so the secret needs at least 16 bytes.
     */
    private static final int signatureWidth = 4 * 2;

    /**
     * Filled before the signature check passes and used only to warn about repeats.
     */
    private static final Map<Integer, String> lastSignatures = new ConcurrentHashMap<>();
    /**
     * An entry holds the start time of a call in progress; an entry already present when a call
     * starts means overlapping calls, which are logged but not blocked.
     */
    private static final Map<Integer, Long> outboundSignTimes = new ConcurrentHashMap<>();
    private static final Map<Integer, Long> inboundSignTimes = new ConcurrentHashMap<>();

    private FixSigner() {
    }

    public static byte[] signOutbound(byte[] b, CryptContext ctx, int connId, Object connIdLock) throws GeneralSecurityException {
        Objects.requireNonNull(b, "b is null");
        Objects.requireNonNull(ctx, "ctx is null");
        if (!ctx.isOpen() || !ctx.isOutbound()) {
            throw new GeneralSecurityException("Cipher context is not valid");
        }
        // Signed input comes back unchanged and the secret is left alone.
        if (hasSignatureField(b, 0, b.length)) {
            logger.warn("Message signed re-sign:\n{}", HexDump.dump(b));
            return b;
        }
        try {
            Long previous = outboundSignTimes.put(connId, System.currentTimeMillis());
            if (previous != null) {
                logger.warn("Message outbound sign re-entry for {} at {}", connId, previous);
            }
            boolean holdsLock = Thread.holdsLock(connIdLock);
            if (!holdsLock) {
                logger.warn("Message outbound sign unlocked {}", connId);
            }
            // Only the text before the checksum field is kept, so any old checksum is dropped.
            int pos = FixMessage.findChecksumIndex(b, 0, b.length);
            int end = pos != -1 ? pos : b.length;
            String str = FixMessage.toIsoString(b, 0, end);
            int len = FixMessage.indexOfField(str, 9);
            // The signed part starts at the index indexOfField gives for tag 9; verifyInbound
            // signs from the same index of the rebuilt message, so both ends cover the same text;
            // with no tag 9 it is empty.
            StringBuilder sb = len != -1 ? new StringBuilder(str.substring(len)) : new StringBuilder();
            if (!str.endsWith(FixMessage.SOH_STRING)) {
                sb.append(FixMessage.SOH_STRING);
            }
            // The signature covers the body before mixing and before the 8349 field is appended.
            byte[] signature = ctx.sign(FixMessage.toIsoBytes(sb.toString()));
            sb.append(8349);
            sb.append("=");
            sb.append(computeSignature(signature));
            sb.append(FixMessage.SOH_STRING);
            // The rebuild is the first field, then field 9 holding sb's length including the
            // signature field, then sb.
            StringBuilder buf = new StringBuilder();
            buf.append(str.substring(0, str.indexOf(FixMessage.SOH_STRING)));
            buf.append(FixMessage.SOH_STRING);
            buf.append(9);
            buf.append("=");
            buf.append(sb.length());
            buf.append(FixMessage.SOH_STRING);
            buf.append(sb);
            boolean isFix41 = str.startsWith("8=FIX.4.1");
            if (isFix41) {
                // Example: a character sum of 1234 gives 1234 % 256 = 210, written "210".
                int checksum = 0;
                for (int i = 0; i < buf.length(); i++) {
                    checksum += buf.charAt(i);
                }
                buf.append(String.valueOf(10));
                buf.append("=");
                buf.append(String.format("%03d", checksum % 256));
                buf.append(FixMessage.SOH_STRING);
            }
            byte[] secret = ctx.getSecret();
            int fillStart = str.startsWith("8=FIXCOMP") ? 9 : 35;
            int signPos = FixMessage.indexOfField(buf.toString(), fillStart);
            if (signPos != -1) {
                // Example: a buf length of 200 gives 184, the last character before the SOH that
                // precedes "8349=", so that separator and the signature stay unmixed; FIX.4.1
                // moves back another 7 for "10=nnn" and its SOH.
                int signEnd = buf.length() - signatureLength - 2;
                // skip the appended checksum field
                if (isFix41)
                    signEnd -= 7;
                mixSignature(buf, signPos, signEnd, secret);
            }
            // Each secret byte is XORed with the same-index signature byte, so the signature must
            // be at least as long as the secret; a lost or rejected message leaves the two ends'
            // secrets out of step.
            for (int i = 0; i < secret.length; i++) {
                secret[i] ^= signature[i];
            }
            ctx.setSecret(secret);
            return FixMessage.toIsoBytes(buf.toString());
        } finally {
            // Runs even when signing throws, so a failed call is not later reported as re-entry.
            outboundSignTimes.remove(connId);
        }
    }

    public static String signOutboundText(String str, CryptContext ctx, int connId, Object connIdLock) throws GeneralSecurityException {
        return FixMessage.toIsoString(signOutbound(FixMessage.toIsoBytes(str), ctx, connId, connIdLock));
    }

    public static byte[] verifyInbound(byte[] b, int start, int end, CryptContext ctx, int connId, Object connIdLock) throws GeneralSecurityException {
        Objects.requireNonNull(b, "b is null");
        Objects.requireNonNull(ctx, "ctx is null");
        if (!ctx.isOpen() || ctx.isOutbound()) {
            throw new GeneralSecurityException("Cipher context is not valid");
        }
        if (!hasSignatureField(b, start, end)) {
            logger.warn("Message unsigned un-sign:\n{}", HexDump.dump(b));
            return b;
        }
        try {
            Long previous = inboundSignTimes.put(connId, System.currentTimeMillis());
            if (previous != null) {
                logger.warn("Message inbound sign re-entry for {} at {}", connId, previous);
            }
            // A null lock skips the lock check here.
            if (connIdLock != null) {
                boolean holdsLock = Thread.holdsLock(connIdLock);
                if (!holdsLock) {
                    logger.warn("Message inbound sign unlocked {}", connId);
                }
            }
            int len;
            // The third argument is a length, so the result is converted back to a length relative
            // to start.
            int pos = FixMessage.findChecksumIndex(b, start, end - start);
            if (pos != -1) {
                len = pos - start;
            } else {
                len = end - start;
            }
            String str = FixMessage.toIsoString(b, start, len);
            StringBuilder sb = new StringBuilder(str);
            int strLen = sb.length();
            byte[] secret = ctx.getSecret();
            int checksumStart = str.startsWith("8=FIXCOMP") ? 9 : 35;
            int checksumPos = FixMessage.indexOfField(str, checksumStart);
            if (checksumPos != -1) {
                // Same pre-update secret and same range give the same XORs, which restore the
                // outbound text; str already lacks the checksum, so no FIX.4.1 offset is needed.
                mixSignature(sb, checksumPos, strLen - signatureLength - 2, secret);
            }
            int bodyStart = FixMessage.indexOfField(str, 9);
            byte[] signed = ctx.sign(FixMessage.toIsoBytes(sb.substring(bodyStart, strLen - signatureLength)));
            // The 8 characters before the trailing SOH that hasSignatureField confirmed.
            String signature = sb.substring(strLen - signatureWidth - 1, strLen - 1);
            String last = lastSignatures.get(connId);
            // A repeated signature only logs; the check below still decides.
            if (!signature.equals(last)) {
                lastSignatures.put(connId, signature);
            } else {
                logger.warn("Duplicate signature detected ({}):\n{}", signature, HexDump.dumpRange(b, start, end));
            }
            String computed = computeSignature(signed);
            // A mismatch throws before the secret is changed.
            if (!signature.equalsIgnoreCase(computed)) {
                logger.info("Undistorted msg:\n{}", HexDump.dump(FixMessage.toIsoBytes(sb.toString())));
                throw new SignatureException(String.format("Invalid message signature [expected=%s,actual=%s]", new Object[]{computed, signature}));
            }
            for (int i = 0; i < secret.length; i++) {
                secret[i] = (byte) (secret[i] ^ signed[i]);
            }
            ctx.setSecret(secret);
            // The result is the restored text without the checksum field.
            return FixMessage.toIsoBytes(sb.toString());
        } finally {
            inboundSignTimes.remove(connId);
        }
    }

    public static byte[] verifyInboundAll(byte[] b, CryptContext ctx, int connId, Object connIdLock) throws GeneralSecurityException {
        return verifyInbound(b, 0, b.length, ctx, connId, connIdLock);
    }

    public static String verifyInboundText(String str, CryptContext ctx, int connId, Object connIdLock) throws GeneralSecurityException {
        return FixMessage.toIsoString(verifyInboundAll(FixMessage.toIsoBytes(str), ctx, connId, connIdLock));
    }

    public static boolean hasSignatureField(byte[] b, int start, int end) {
        int pos = FixMessage.findChecksumIndex(b, start, end - start);
        int len = pos != -1 ? (pos - start) : (end - start);
        // Requires at least one character before the 14-character signature field.
        if (b == null || start < 0 || len < 15 || len > b.length - start) {
            return false;
        }
        // the message must end with "<SOH>8349=<signature><SOH>"
        int sigStart = start + len - signatureLength;
        if (sigStart <= start) {
            return false;
        }
        if (b[sigStart - 1] != FixMessage.SOH_CHAR) {
            return false;
        }
        // These bytes are ASCII '8', '3', '4', '9' and '='.
        if (b[sigStart] != 56) {
            return false;
        }
        if (b[sigStart + 1] != 51) {
            return false;
        }
        if (b[sigStart + 2] != 52) {
            return false;
        }
        if (b[sigStart + 3] != 57) {
            return false;
        }
        if (b[sigStart + 4] != 61)
            return false;
        return b[start + len - 1] == FixMessage.SOH_CHAR;
    }

    /**
     * Folds the input to 4 bytes by XORing whole 4-byte blocks; with 22 bytes the blocks at 0, 4,
     * 8, 12 and 16 are used and bytes 20 and 21 are ignored, and fewer than 4 bytes makes the copy
     * throw.
     */
    public static String computeSignature(byte[] sig) {
        Objects.requireNonNull(sig, "sig is null");
        byte[] signature = new byte[4];
        System.arraycopy(sig, 0, signature, 0, signature.length);
        for (int i = 4; i < sig.length - 3; i += 4) {
            for (int j = 0; j < 4; j++) {
                signature[j] = (byte) (signature[j] ^ sig[i + j]);
            }
        }
        return CryptUtils.bytesToHex(signature);
    }

    // XORs characters at positions in [start, end] chosen by the secret bytes
    private static void mixSignature(StringBuilder buf, int start, int end, byte[] sig) {
        // An empty range leaves the text unchanged.
        if (start > end) {
            return;
        }
        for (int i = 0; i < signatureWidth; i++) {
            // Example: start 20 and end 99 give 80 positions, so a byte of 200 selects 20 + 200 %
            // 80 = 60. Positions can repeat, and since XOR order does not matter, a second
            // identical call still restores the text.
            int index = start + Byte.toUnsignedInt(sig[i * 2]) % (end - start + 1);
            buf.setCharAt(index, (char) (buf.charAt(index) ^ Byte.toUnsignedInt(sig[i * 2 + 1])));
        }
    }
}
