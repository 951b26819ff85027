/*
 * Checks TokenConverter's three conversions on one SOFT token. Each result has the expected type,
 * the four values are all different, and repeating a conversion gives the same value. A token of
 * the wrong type comes back as the same object.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class TokenConverterTest {

    @Test
    void sessionTokensConvert() {
        SessionToken st = new SessionToken(new BigInteger("9f3a11c27d04be55a1c2", 16), TokenType.SOFT);
        SessionToken rst = TokenConverter.convertSoftToRst(st);
        SessionToken tst = TokenConverter.convertSoftToTst(st);
        // back is converted from tst, not st, and still differs from st, so converting to TST and
        // back does not restore the original value.
        SessionToken back = TokenConverter.convertTstToSoft(tst);
        assertEquals(TokenType.TWSRO, rst.getType());
        assertEquals(TokenType.TST, tst.getType());
        assertEquals(TokenType.SOFT, back.getType());
        // each conversion hashes with its own prefix, the same way each time
        assertEquals(4, new java.util.HashSet<>(java.util.List.of(rst.getValue(), tst.getValue(), back.getValue(), st.getValue())).size());
        // Converting the same input again gives an equal value, so nothing random enters the hash.
        assertEquals(rst.getValue(), TokenConverter.convertSoftToRst(st).getValue());
        assertEquals(back.getValue(), TokenConverter.convertTstToSoft(TokenConverter.convertSoftToTst(st)).getValue());
        // a token of another type is not converted
        assertSame(rst, TokenConverter.convertSoftToTst(rst));
        assertSame(st, TokenConverter.convertTstToSoft(st));
    }
}
