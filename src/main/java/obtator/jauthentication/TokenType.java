/*
 * Token kinds, each with a type code, a short name and a bit value (2, 4, 8, 16, 256). forValue
 * looks a kind up by its bit value. Static helpers test either a constant or a raw int against one
 * kind.
 */
package obtator.jauthentication;

import java.util.stream.Stream;

public enum TokenType {
    SOFT(ResultCodes.CODE_0, "ST", 2),
    PERMANENT(ResultCodes.CODE_1, "PST", 4),
    ISV(ResultCodes.CODE_2, "ISW", 8),
    /**
     * PWD and UNKNOWN share value -1 and a null name, so tokenName() is null for both. findAny
     * does not promise which of the two forValue(-1) returns.
     */
    PWD(Integer.MAX_VALUE, null, -1),
    TWSRO(3, "RST", 16),
    TST(7, "TST", 256),
    UNKNOWN(Integer.MAX_VALUE, null, -1);

    private final long m_value;
    private final int m_type;
    private final String m_name;

    /**
     * These constants repeat the bit values given to the enum constants above.
     */
    public static final long ST_TOKEN = 2;
    public static final long PERMANENT_TOKEN = 4;
    public static final long ISV_TOKEN = 8;
    public static final long RST_TOKEN = 16;
    public static final long TST_TOKEN = 256;

    public String tokenName()
    {
        return m_name;
    }

    TokenType(int type, String name, long value) {
        this.m_type = type;
        this.m_name = name;
        this.m_value = value;
    }

    /**
     * Linear scan over all constants. A value that matches none throws IllegalArgumentException;
     * for example, forValue(32) throws.
     */
    public static TokenType forValue(long value) {
        return Stream.of(TokenType.values())
                .filter(p -> p.m_value == value).findAny()
                .orElseThrow(() -> new IllegalArgumentException("Unknown token value: " + value));
    }

    public long getValue() {
        return m_value;
    }


    /**
     * The int overloads compare against the bit value, not the type code: isSoft(2) is true and
     * isSoft(0) is false.
     */
    public static boolean isSoft(int value) {
        return value == SOFT.getValue();
    }

    public static boolean isSoft(TokenType t) {
        return t == SOFT;
    }

    public static boolean isPermanent(TokenType t) {
        return t == PERMANENT;
    }

    public static boolean isPermanent(int value) {
        return value == PERMANENT.getValue();
    }

    public static boolean isIsv(TokenType t) {
        return t == ISV;
    }

    public static boolean isIsv(int value) {
        return value == ISV.getValue();
    }

    /**
     * isRst(16) is true; 3, which is TWSRO's type code, gives false.
     */
    public static boolean isRst(int type) {
        return type == TWSRO.getValue();
    }

    public static boolean isRst(TokenType t) {
        return t == TWSRO;
    }

    public static boolean isTst(int type) {
        return type == TST.getValue();
    }

    public static boolean isTst(TokenType t) {
        return t == TST;
    }
}
