/*
 * Percent-encodes text for URLs: ASCII letters, digits and - _ . * pass through, a space becomes
 * +, and every other character is turned into bytes in the requested charset and written as %XX in
 * uppercase hex. A static table marks the pass-through characters, and the fallback charset comes
 * from the microedition.encoding property, or UTF-8 when that is empty.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class UrlEncoder
{
  private static boolean[] safeChars = new boolean[256];
  private static String encoding = null;

  //static method initializer
  static
  {
    for (int c = 'a'; c <= 'z'; ++c)
    {
      safeChars[c] = true;
    }
    for (int c = 'A'; c <= 'Z'; ++c)
    {
      safeChars[c] = true;
    }
    for (int c = '0'; c <= '9'; ++c)
    {
      safeChars[c] = true;
    }
    //space is not safe but handled here
    safeChars[' '] = true;

    safeChars['-'] = true;
    safeChars['_'] = true;
    safeChars['.'] = true;
    safeChars['*'] = true;

    // use microedition to specify the system default encoding
    encoding = System.getProperty("microedition.encoding");
    if (encoding == null || encoding.trim().length() == 0)
    {
      encoding = "UTF-8";
    }
  }


  public static String encode(String text, String charset)
  {

    boolean changed = false;
    // a fresh writer is created after a run of safe characters
    boolean needNewWriter = false;

    StringBuffer out = new StringBuffer(text.length());
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(10);
    OutputStreamWriter writer = null;

    try
    {
         writer = new OutputStreamWriter(bytes, charset);
    }
    catch (UnsupportedEncodingException e)
    {
      try
      {
       // The assignment makes the fallback charset stick, so writers created later in the loop use
       // it too.
       writer = new OutputStreamWriter(bytes, charset = encoding);
      }
      catch (UnsupportedEncodingException e1)
      {

      }
    }

    for (int i = 0; i < text.length(); ++i)
    {
      char c = text.charAt(i);
      // The range check keeps characters above 255 from indexing past the table.
      if (c < '\u0100' && safeChars[c])
      {

        if (c == ' ')
        {
          c = '+';
          changed = true;
        }
        out.append(c);
        needNewWriter = true;
      }
      else
      {

        try
        {
          if (needNewWriter)
          {
            writer = new OutputStreamWriter(bytes, charset);
            needNewWriter = false;
          }

          if (writer != null)
           {
            writer.write(c);
          }

          // A high surrogate followed by a low one is written together so the charset sees the
          // whole code point and emits its bytes once.
          if (c >= '\ud800' && c <= '\udbff' && i + 1 < text.length())
          {
            c = text.charAt(i + 1);
            if (c >= '\udc00' && c <= '\udfff')
            {
              writer.write(c);
              ++i;
            }
          }

          writer.flush();
        }
        catch (IOException e)
        {
          // On a write failure the partial bytes are discarded and the character is left out of
          // the result.
          bytes.reset();
          continue;
        }

        byte[] encoded = bytes.toByteArray();

        for (int j = 0; j < encoded.length; ++j)
        {
          out.append('%');
          // Bytes are signed, so the shift sign-extends and the mask keeps only the high nibble:
          // 0xC3 (-61) shifts to -4, masks to 12, gives c and then C after subtracting 32.
          c = toHexDigit(encoded[j] >> 4 & 15, 16);
          if (isAsciiLetter(c))
          {
            c = (char)(c - 32);
          }
          out.append(c);
          c = toHexDigit(encoded[j] & 15, 16);
          if (isAsciiLetter(c))
          {
            c = (char)(c - 32);
          }
          out.append(c);
        }

        // Clearing the buffer keeps each character's bytes apart from the next one's.
        bytes.reset();
        changed = true;
      }
    }

    if (changed)
    {
      return out.toString();
    }
    else
    {
      return text;
    }
  }

  private static boolean isAsciiLetter(final char c)
  {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

    private static char toHexDigit(final int value, final int radix) {
        if (value < 16 && value >= 0) {
            return (char) ((value < 10 ? '0' : 'a' - 10) + value);
        }

         return '\0';
        
    }
}
