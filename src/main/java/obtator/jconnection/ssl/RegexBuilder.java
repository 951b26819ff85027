package obtator.jconnection.ssl;

/**
 * Utility class for building up regular expressions. This mostly
 * handles the \Q...\E quoting so we don't have to write explicit
 * checks everywhere.
 */
class RegexBuilder {

    
    private static final String QUOTE_START = "\\Q";
    private static final String QUOTE_END = "\\E";
    
    private StringBuilder buffer = new StringBuilder();
    /**
     * True while a \Q block is open. appendLiteral closes it first so that the raw regex is not
     * quoted.
     */
    private boolean quoting = false;
    
    /**
     * Append a literal string without quoting
     * 
     * @param literal the string to append
     */
    public void appendLiteral(String literal) {
        if (quoting) {
            buffer.append(QUOTE_END);
            quoting = false;
        }
        buffer.append(literal);
    }
    
    /**
     * append a single character that may need quoting
     * 
     * @param literal the character to append
     */
    public void appendChar(char literal) {
        if (!quoting) {
            buffer.append(QUOTE_START);
            quoting = true;
        }
        buffer.append(literal);
    }
    
    /**
     * Returns the current state of the builder as a string
     * 
     * @return this builder as a string
     */
    @Override
    public String toString() {
        // An open quote is closed without changing state, so toString can be called repeatedly.
        // For example, appendChar('a') then appendLiteral("[^.]*") gives "\Qa\E[^.]*".
        String result = buffer.toString();
        if (quoting) {
            result = result + QUOTE_END;
        }
        return result;
    }
}
