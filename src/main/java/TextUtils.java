/*
 * Text helpers for the UI: taking the value out of a "key: value" line, reading a manifest
 * attribute, and wrapping text into lines that fit a pixel width in a given font.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextUtils {

  public static String valueAfterColon(String text) {
    final int index;
    if ((index = text.indexOf(":")) > -1) {
      // For example "Score: 12 " gives "12"; only the first colon counts.
      return text.substring(index + 1).trim();
    }
    return text.trim();
  }

  public static String getManifestAttribute(String attribute, String value) {
    DataInputStream dis = null;
    InputStream is = "".getClass().getResourceAsStream("/META-INF/MANIFEST.MF");
    dis = new DataInputStream(is);
    int mark = 0;
    StringBuffer sb = new StringBuffer();
    try {
      while (mark != -1) {
        // Every space is dropped while reading, so the attribute is matched without spaces and
        // values lose their inner spaces; if the resource is missing the read throws, the
        // exception is swallowed and the default is returned.
        if ((mark = dis.read()) != ' ')
          sb.append((char) mark);
      }
      dis.close();
      dis = null;
      is = null;
    } catch (Exception ex) {
    }
    final int index;
    if ((index = sb.toString().indexOf(attribute)) == -1) {
      return value;
    }
    // Skips the attribute and the one colon after it, then keeps text up to the next newline:
    // "MIDlet-Name:Demo\n" with attribute "MIDlet-Name" gives "Demo".
    final String s = sb.toString().substring(index + attribute.length() + 1, sb.length());
    final String line = s.substring(0, s.indexOf("\n"));
    return line.trim();
  }

  /**
   * Splits text into lines no wider than maxPixels minus leftRightMargin in font. Breaks come at
   * delimiter, CRLF, LF or CR. Pieces of one character or fewer at these breaks are dropped.
   */
  public static String[] wrapText(String text, int maxPixels, Font font, int leftRightMargin, String delimiter) {
    Vector sections = null;
    int maxWidth = maxPixels - leftRightMargin;
    int i = 0;
    int offset = 0;
    int offset2 = 0;
    String s = text;
    // Appending the delimiter makes the last piece end in a break like the others.
    if (delimiter != null && delimiter != "" && !text.endsWith(delimiter)) {
      s += delimiter;
    }

    if (font == null) {
      font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                          Font.SIZE_SMALL);
    }
    sections = new Vector();
    String sec = null;
    int len = 0;
    while (i < s.length()) {
      // sec runs from offset up to but not including i, so it grows one character per pass and
      // never holds the last character of s.
      len = i;
      sec = s.substring(offset, len);
      int width = font.stringWidth(sec);
      if (delimiter != null && sec.endsWith(delimiter)) {
        sec = s.substring(offset, len - delimiter.length());
        if (sec.length() > 1) {
          sections.addElement(sec);
        }
        offset2 = len;
        i++;
        offset = len;
        continue;
      } else if (sec.endsWith("\r\n")) {

        sec = s.substring(offset, len - 2);
        if (sec.length() > 1) {
          sections.addElement(sec);
        }
        offset2 = len;
        i++;
        offset = len;
        continue;
      } else if (sec.endsWith("\n") || sec.endsWith("\r")) {
        sec = s.substring(offset, len - 1);
        if (sec.length() > 1) {
          sections.addElement(sec);
        }
        offset2 = len;
        i++;
        offset = len;
        continue;
      } else {
        // A line is emitted once its width comes within one wide glyph of the limit: with maxWidth
        // 100 and a glyph 12 wide, when width is 89 to 100.
        if (width > maxWidth - font.stringWidth("一")) {

          if (width <= maxWidth) {
            sections.addElement(sec);
            offset2 = len;
            i++;
            offset = len;
            continue;
          }

        }
      }
      i++;
    }

    // Adds the tail from the last break to the end, which the loop never fully covers, after
    // stripping a trailing CRLF, LF, CR or one delimiter character.
    if (len < s.length()) {
      try {
        sec = s.substring(offset2, s.length());
        if (sec.endsWith("\r\n")) {
          sec = sec.substring(0, sec.length() - 2);
        } else if (sec.endsWith("\n") || sec.endsWith("\r")) {
          sec = sec.substring(0, sec.length() - 1);
        } else if (delimiter != null && sec.endsWith(delimiter)) {
          sec = sec.substring(0, sec.length() - 1);
        }

        if (sec != null && sec != "") {
          sections.addElement(sec);
        }

      } catch (Exception ex) {

      }
    }

    String[] retValue = new String[sections.size()];
    for (int j = 0; j < sections.size(); j++) {
      retValue[j] = (String) sections.elementAt(j);
    }

    return retValue;
  }
}
