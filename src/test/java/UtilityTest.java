/*
 * Calls each utility directly inside the emulator's JVM and checks exact values. It covers both
 * record-store helpers, ScoreManager's score and reply rules, TextUtils, TextRenderer layouts and
 * styles, UrlEncoder and MutableText.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The utilities, called as the program calls them; record stores and fonts need the emulator. */
public class UtilityTest extends MidletHarness {
  static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  /**
   * Writes a name with writeUTF followed by the long 7, the record shape FilterByName is checked
   * against below.
   */
  static byte[] record(String name) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeUTF(name);
    out.writeLong(7);
    return bytes.toByteArray();
  }

  @Test
  public void recordStoreHelperSavesLongsByName() throws Exception {
    // RecordStoreHelper keeps the first 14 characters of its argument, so this store is
    // "hyju_12345678901234", and a 13-character name throws.
    RecordStoreHelper helper = new RecordStoreHelper("12345678901234-ignored");
    // A missing name loads as -1.
    assertEquals(-1, helper.load("score"));
    helper.save("score", 40);
    helper.save("userid", 1001);
    helper.save("score", 55);
    assertEquals(55, helper.load("score"));
    assertEquals(1001, helper.load("userid"));
    RecordStore store = RecordStore.openRecordStore("hyju_12345678901234", false);
    // There are two records, not three, because the second save of "score" overwrote the first.
    assertEquals(2, store.getNumRecords());
    store.closeRecordStore();
    try {
      new RecordStoreHelper("1234567890123");
      fail("a name of 13 characters");
    } catch (StringIndexOutOfBoundsException expected) {
    }
    FilterByName filter = new FilterByName("score");
    assertTrue(filter.matches(record("score")));
    assertFalse(filter.matches(record("scores")));
    // A one-byte record that cannot hold a name fails to match rather than throwing.
    assertFalse(filter.matches(new byte[] {9}));
  }

  @Test
  public void stringRecordStoreHelperSavesStringsByName() throws Exception {
    StringRecordStoreHelper helper = new StringRecordStoreHelper("short");
    // StringRecordStoreHelper keeps the whole argument after the prefix.
    assertEquals("hyju_short", helper.storeName);
    assertNull(helper.load("name"));
    helper.save("name", "玩家");
    helper.save("name", "player");
    assertEquals("player", helper.load("name"));
  }

  @Test
  public void scoreManagerRules() throws Exception {
    ScoreManager scores = new ScoreManager("98765432109876");
    scores.addScore(30);
    scores.addScore(20);
    assertEquals(50, scores.readValue("score"));
    // Reset removes the stored score, so a raw load gives -1, and restore puts back 50. After a
    // second reset, readValue reports 0 where the raw load gives -1.
    ScoreManager.callResetScore(scores);
    assertEquals(-1, new RecordStoreHelper("98765432109876").load("score"));
    ScoreManager.callRestoreScore(scores);
    assertEquals(50, scores.readValue("score"));
    ScoreManager.callResetScore(scores);
    assertEquals(0, scores.readValue("score"));

    scores.setUserId("42");
    assertEquals(42, scores.getUserId());
    // A negative link score reads back as 0.
    scores.saveScore("-5");
    assertEquals(0, scores.getLinkScore());
    // Only leading digits are kept, so "a12" gives an empty string.
    assertEquals("120", scores.extractDigits("120pts"));
    assertEquals("", scores.extractDigits("a12"));

    // Parsing returns the result and score fields and also stores the user id and link score.
    assertArrayEquals(new String[] {"ok", "350"},
        ScoreManager.callParseServerReply(scores, "{userid:1001,result:ok,score:350}"));
    assertEquals(1001, scores.getUserId());
    assertEquals(350, scores.getLinkScore());
    try {
      // A reply without a score field throws ArrayIndexOutOfBoundsException.
      ScoreManager.callParseServerReply(scores, "{userid:1001,result:ok}");
      fail("a reply of two fields");
    } catch (ArrayIndexOutOfBoundsException expected) {
    }

    assertArrayEquals(new String[] {"line one", "line two"}, ScoreManager.wrapText("line one\nline two", 240, FONT));
    // With a width of four characters, ten characters wrap into lines of 4, 4 and 2, and no
    // character is lost.
    String[] lines = ScoreManager.wrapText("一二三四五六七八九十", FONT.stringWidth("一二三四"), FONT);
    assertEquals("一二三四五六七八九十", String.join("", lines));
    assertEquals(3, lines.length);
  }

  @Test
  public void textUtils() throws Exception {
    assertEquals("value", TextUtils.valueAfterColon("key: value "));
    assertEquals("plain", TextUtils.valueAfterColon(" plain "));
    // ";" is the extra separator here, and "\r\n" counts as a single break.
    assertArrayEquals(new String[] {"one", "two", "three", "four", "five"},
        TextUtils.wrapText("one;two\r\nthree\nfour\rx\nfive", 240, FONT, 0, ";"));
    String[] lines = TextUtils.wrapText("一二三四五六七八九十", FONT.stringWidth("一二三四"), FONT, 0, null);
    assertEquals("一二三四五六七八九十", String.join("", lines));
    assertEquals(3, lines.length);
    Class<?> textUtils = midletClass("TextUtils");
    assertEquals("Novus", call(textUtils, "getManifestAttribute", "MIDlet-Vendor", "none"));
    assertEquals("none", call(textUtils, "getManifestAttribute", "No-Such-Attribute", "none"));
  }

  @Test
  public void textRenderer() throws Exception {
    MutableText text = new MutableText("ab\ncd");
    short[] layout = TextRenderer.wrapText(text, null, 240, (short) '\n');
    // The layout is a line count, then offsets 0, 3 and 5 that bound "ab" and "cd" (skipping the
    // newline), then the separator character.
    assertArrayEquals(new short[] {2, 0, 3, 5, '\n'}, layout);
    final List<String> drawn = new ArrayList<String>();
    TextRenderer.setGraphics(new Graphics() {
      public void drawString(String s, int x, int y, int anchor) {
        drawn.add(s);
      }
    });
    TextRenderer.setStyle(TextRenderer.createStyle(2));
    TextRenderer.drawLines(text, layout, 1, 2, 0, 0, 0);
    assertEquals(Arrays.asList("ab", "cd"), drawn);
    // Each character takes its width plus 1, so four characters fill a line, giving lines at 0, 4
    // and 8 that end at 10.
    int fourChars = 4 * (TextRenderer.currentStyle.font.charWidth('一') + 1);
    assertArrayEquals(new short[] {3, 0, 4, 8, 10, '\n'},
        TextRenderer.wrapText(new MutableText("一二三四五六七八九十"), null, fourChars, (short) '\n'));

    // readShort takes the low byte first.
    assertEquals(0x1234, TextRenderer.readShort(0x34, 0x12));
    // Style 0 is white with a dark blue second colour and a shadow. Style 3, red, is the one
    // GameScreen uses for the selected item.
    TextStyle dialog = (TextStyle) TextRenderer.createStyle(0);
    assertEquals(0xffffff, dialog.color);
    assertEquals(0x1c3e6c, dialog.shadowColor);
    assertTrue(dialog.shadow);
    assertEquals(0xff0000, ((TextStyle) TextRenderer.createStyle(3)).color);
    TextStyle other = (TextStyle) TextRenderer.createStyle(9);
    assertEquals(0x7e7a7e, other.color);
    assertTrue(other.shadow);

    Class<?> renderer = midletClass("TextRenderer");
    call(renderer, "loadStrings", "/lang2.data");
    // Index 2 of the loaded table is the third menu string.
    assertEquals("更多游戏", call(renderer, "loadText", 2, null).toString());
  }

  @Test
  public void urlEncoder() {
    // A space becomes '+' and '/' becomes %2F.
    assertEquals("a+b%2F", UrlEncoder.encode("a b/", "UTF-8"));
    // Each UTF-8 byte of a non-ASCII character becomes its own %XX.
    assertEquals("%E4%B8%AD1", UrlEncoder.encode("中1", "UTF-8"));
    String safe = "aZ09-_.*";
    // Text that needs no encoding comes back as the same instance.
    assertSame(safe, UrlEncoder.encode(safe, "UTF-8"));
  }

  @Test
  public void mutableText() {
    MutableText ab = new MutableText("ab");
    // concat returns a new text, while append changes the receiver and returns it.
    MutableText joined = ab.concat(new MutableText("cd"));
    assertEquals("ab", ab.toString());
    assertEquals("abcd", joined.toString());
    assertSame(ab, ab.append(new MutableText("c")));
    assertEquals("abc", ab.toString());
    assertEquals('c', ab.charAt(2));
    // charAt past the end returns 0 instead of throwing.
    assertEquals(0, ab.charAt(3));
    // The end index of substring is exclusive.
    assertEquals("bc", ab.substring(1, 3).toString());
  }
}
