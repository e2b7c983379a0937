/**
 * Holds a String that append replaces in place, while concat and substring build new holders and
 * leave this one unchanged.
 */
public class MutableText {
  int position = 0;
  String value;
  int textId;

  public MutableText(final String text) {
    value = text;
  }

  public MutableText append(final MutableText string) {
    value = new StringBuffer().append(value).append(string.value).toString();
    return this;
  }

  /**
   * Returns the character at the index, or 0 past the end.
   */
  public short charAt(final int index) {
    // Only the upper bound is checked, so a negative index still throws from String.charAt.
    if (index < value.length()) {
      return (short) value.charAt(index);
    }
    return 0;
  }

  public MutableText concat(final MutableText string) {
    final MutableText temp = new MutableText(null);
    temp.value = value;
    temp.append(string);
    return temp;
  }

  public String toString() {
    return value;
  }

  public int length() {
    return value.length();
  }

  public MutableText substring(final int beginIndex, final int endIndex) {
    MutableText temp = new MutableText(null);
    temp.value = value.substring(beginIndex, endIndex);
    return temp;
  }
  
}
