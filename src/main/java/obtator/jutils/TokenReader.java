/*
 * Splits a string on a delimiter string, which may span several characters, returning one token
 * per call and keeping the read position between calls. Empty tokens between adjacent delimiters
 * are skipped unless returnDelims is set.
 */
package obtator.jutils;

public class TokenReader {
  private final String text;
  private final String delimiter;
  private boolean returnDelims;
  private int position;

  public boolean isReturnDelims() {
    return returnDelims;
  }

  public void setReturnDelims(boolean b) {
    returnDelims = b;
  }

  public TokenReader(String s, String delimiter) {
    this(s, delimiter, false);
  }

  public TokenReader(String s, String delimiter, boolean returnDelims) {
    this.text = s;
    this.delimiter = delimiter;
    this.returnDelims = returnDelims;
  }

  /**
   * Returns null once no token is left. Example with "a,,b" and ",": calls give "a", then "b";
   * with returnDelims true they give "a", "", "b".
   */
  public String nextToken() {
    var delimIdx = text.indexOf(this.delimiter, this.position);

    if (delimIdx == -1) {
      if (position >= text.length()) {
        return null;
      }

      var token = text.substring(this.position);
      position += token.length();
      return token;
    }

    // a delimiter right at the current position means an empty token; skip it unless empty tokens are wanted
    if (!returnDelims && position == delimIdx) {
      if (position >= text.length() - 1) {
        return null;
      }

      position += delimiter.length();
      return nextToken();
    }

    var token = text.substring(this.position, delimIdx);
    position = delimIdx + delimiter.length();
    return token;
  }

  /**
   * Advances position past leading empty tokens itself, so it changes the reader's state just as
   * nextToken does.
   */
  public boolean hasMoreTokens() {
    var nextDelimIdx = this.text.indexOf(this.delimiter, this.position);

    if (!returnDelims && nextDelimIdx == position) {
      if (position < text.length() - 1) {
        position += delimiter.length();
        return this.hasMoreTokens();
      }

      return false;
    }

    if (nextDelimIdx == -1) {
      return position < text.length();
    }

    return true;
  }
}
