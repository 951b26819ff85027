/*
 * Holds a session token value and its type; toString shows a masked form of the value.
 */
package obtator.jauthentication;

import java.math.BigInteger;

/**
 * Session token info.
 */
public class SessionToken {
    private final BigInteger value;
    private final TokenType type;

    public SessionToken(BigInteger value, TokenType type) {
        this.value = value;
        this.type = type;
    }

    public SessionToken(byte[] value, long type) {
        // Bytes are read big-endian as two's complement, so a set high bit in the first byte gives
        // a negative value; an empty array throws NumberFormatException.
        this(new BigInteger(value), TokenType.forValue(type));
    }

    public BigInteger getValue() {
        return value;
    }

    public TokenType getType() {
        return type;
    }

    @Override
    public String toString() {
        return String.format("XYZSessionToken[type=%s,token=%s]", type, TokenConverter.maskToken(value));
    }
}
