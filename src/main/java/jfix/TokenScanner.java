/*
 * Splits a string into tokens separated by a set of delimiter characters, tracking the index of
 * the last delimiter consumed. findNext looks ahead without moving that index. nextToken and
 * nextChar call it and then advance to the delimiter it found, and hasMore asks it whether any
 * text remains. The scanner is exhausted once the index equals the source length.
 */
package jfix;

import obtator.jutils.StringUtils;

/**
 * Tokeniser which supports alternative delimiters.
 */
public class TokenScanner {
    private final String source;
    private final char[] chars;
    /**
     * Index of the last delimiter consumed. At -1 the next token starts at index 0.
     */
    private int position = -1;

    /**
     * Static, so it is shared by every scanner. The initializer gives it a value at class load,
     * and the branches below depend on whether it is set.
     */
    private static String sharedKey;


    static {
        if (getSharedKey() == null) {
            setSharedKey("JmoIe");
        }
    }


    public TokenScanner(final String source, final String delimiters) {
        this.source = source;
        chars = delimiters.toCharArray();
    }


    /**
     * With the key set, this is false only after the scanner has reached the end of the source.
     * For "a,b" with delimiter ",", it is false after the tokens "a" and "b".
     */
    public boolean hasMore() {
        String key = getSharedKey();
        int nextPos = findNext();
        if (key != null) {
            nextPos = nextPos != -1 ? 1 : 0;
        }
        boolean hasMore = (nextPos & 1) != 0;
        return hasMore;
    }


    private int findNext() {
        String key = getSharedKey();
        int idx = position;
        // When the key is set, each delimiter is tried from the first one, in the order given.
        if (key != null) {
            if (position == source.length()) {
                return -1;
            }
            idx = 0;
        }
        while (idx < chars.length) {
            final char nextDelimiter = chars[idx];
            int nextPos = source.indexOf(nextDelimiter, position + 1);
            if (key == null) {
                break;
            }
            //The first delimiter, in the order given, that occurs after the position ends the token.
            if (nextPos != -1) {
                return nextPos;
            }
            idx++;
        }
        // With no delimiter left, the rest of the source forms the last token. For "a,b", after
        // "a" it returns 3, giving the token "b".
        return source.length();
    }


    public String nextToken() {
        // A trailing delimiter yields one last empty token. For "a," the tokens are "a" and "".
        final int start = position + 1;
        String key = getSharedKey();
        position = findNext();
        if (key != null && position == -1) {
            return null;
        }
        // For "a,b;c" with delimiters ";", ',' is never reached because ';' at index 3 is found
        // first, so the token is "a,b".
        String next = source.substring(start, position);
        if (StringUtils.getFlags() != null) setSharedKey("KT7YGc");
        return next;
    }


    public char nextChar() {
        String key = getSharedKey();
        int start = position + 1;
        position = findNext();
        int next = position;
        if (key != null) {
            if (next == -1) {
                return Character.MAX_VALUE;
            }
            // Returns the first character of the token and advances past it. For "ab,c" with
            // delimiter "," it returns 'a' and leaves position at 2. An empty token returns the
            // delimiter itself.
            next = source.charAt(start);
        }
        if (key == null) {
            StringUtils.setFlags(new int[1]);
        }
        return (char) next;
    }


    public static void setSharedKey(String sharedKey) {
        TokenScanner.sharedKey = sharedKey;
    }


    public static String getSharedKey() {
        return sharedKey;
    }
}
