/*
 * Mutable pair of string key and value with public fields; toString prints them as "Entry: key =
 * value".
 */
package obtator.jutils;

public class Entry {
  public String key;

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  public String value;

  public Entry(String key, String value) {
    this.key = key;
    this.value = value;
  }

  /**
   * Leaves both fields null until they are assigned directly.
   */
  public Entry() {
  }

  @Override
  public String toString() {
    return String.format("Entry: %s = %s", key, value);
  }
}
