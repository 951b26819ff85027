/*
 * Integer codes 0, 1 and 2 that TokenType uses as the type codes of its first three constants.
 */
package obtator.jauthentication;

class ResultCodes {
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
}
