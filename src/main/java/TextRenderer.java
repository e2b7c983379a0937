/*
 * Draws text through one stored Graphics using a single current style, wraps text into tables of
 * line offsets, and loads a string table from a resource. setGraphics must be called before any
 * drawing, because drawString draws on the stored Graphics, and setStyle changes the style that
 * every later draw and measure uses. wrapText builds a table that drawLines reads: entry 0 holds
 * the line count n, entries 1 to n hold the line starts, entry n+1 holds the end offset and entry
 * n+2 holds the separator character. checkLanguage fills the string table through loadStrings, and
 * loadText then reads from that table.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class TextRenderer {
	public static TextStyle currentStyle = new TextStyle(
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL), 0xffffff, 0, true);

	/**
	 * Styles 0 to 3 each set their own colours and shadow flag; any other value keeps the starting
	 * colours with the shadow on.
	 */
	public static Object createStyle(int style) {
		int fontColor = 0x7e7a7e;
		int backColor = 0;
		boolean shadow = true;
		if (style == 0) {
			backColor = 0x1c3e6c;
			fontColor = 0xffffff;
			shadow = true;
		} else if (style == 1) {
			backColor = 0xffffff;
			fontColor = 0xffffff;
			shadow = false;
		} else if (style == 2) {
			fontColor = 0xffffff;
			shadow = false;
		} else if (style == 3) {
			fontColor = 0xff0000;
			shadow = false;
		}
		return new TextStyle(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL), fontColor, backColor, shadow);
	}

	public static void setStyle(Object style) {
		currentStyle = (TextStyle) style;
	}

	public static int getFontHeight() {
		return currentStyle.font.getHeight();
	}

	public static void drawText(MutableText text, int x, int y, int anchor) {
		if (text != null && text.value != null)
			drawString(text.value, x, y, anchor);
	}

	public static void drawTextRange(MutableText text, int begin, int count,
			int x, int y, int anchor) {
		// Draws nothing when the count is not positive or the range runs past the text.
		if (count <= 0 || begin < 0 || begin + count > text.value.length())
			return;
		drawString(text.value.substring(begin, begin + count), x, y, anchor);
	}

	static void drawString(String text, int x, int y, int anchor) {
		g.setFont(currentStyle.font);
		final int h = currentStyle.font.getHeight();
		if (text == null)
			return;
		// The anchor is applied here, not passed to Graphics. For example, a 40-pixel-wide string
		// with HCENTER gets tx = -20, and it is then drawn with anchor 0, which MIDP treats as
		// TOP|LEFT.
		int tw = stringWidth(text);
		int tx = 0;
		int ty = 0;
		if ((anchor & Graphics.RIGHT) != 0) {
			tx = 0 - tw;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			tx = 0 - (tw >> 1);
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			ty = 0 - h;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			ty = 0 - h / 2;
		}
		// The shadow is drawn one pixel right and down before the text, so the text covers it.
		if (currentStyle.shadow) {
			g.setColor(currentStyle.shadowColor);
			g.drawString(text, x + tx + 1, y + ty + 1, 0);
		}
		g.setColor(currentStyle.color);
		g.drawString(text, x + tx, y + ty, 0);
	}

	public static void drawLines(MutableText text, short[] lines, int begin,
			int line_count, int x, int y, int anchor) {
		// begin is an index into the table, so the first line is 1. Line i spans from lines[i] to
		// lines[i+1].
		int end = begin + line_count;
		int lineHeight = getFontHeight();
		final short mask = lines[(lines[0] & 0xffff) + 2];
		for (int i = begin; i < end; ++i) {
			int lineStart = lines[i] & 0xffff;
			int count = (lines[i + 1] & 0xffff) - lineStart;
			if (text.charAt((lines[i + 1] & 0xffff) - 1) == mask)
				--count;
			drawTextRange(text, lineStart, count, x, y, anchor);
			y += lineHeight;
		}
	}

	private static int charWidth(MutableText text, int ch) {
		// One extra pixel per character is counted as spacing when wrapping.
		return currentStyle.font.charWidth((char) ch) + 1;
	}

	public static short[] wrapText(MutableText text, short[] result,
			int limit_width, short line_mask) {
		// A caller-supplied array must have room for the line count plus three entries. The
		// default array of 100 fits up to 97 lines.
		int split = 1; // 总是返回长度精确的数组
		if (result == null)
			result = new short[100]; // 最多支持100行
		// The text handled starts at offset and runs for maxLength characters, or for the whole
		// value when maxLength is negative.
		int end = (maxLength >= 0 ? maxLength
				: text.value.length());
		int first = offset;
		int width = 0;
		int temp_width = 0;
		int temp_pos = -1;
		int line_count = 1; // 行数记录,0行在初始化之后设置
		for (int i = offset; i < end + offset; ++i) {
			char c = (char) text.charAt(i);
			// At a separator, the line up to here is closed and the next line starts after the
			// separator.
			if (c == line_mask) {
				result[line_count++] = (short) first;
				first = i + 1; // 跳过当前字符
				width = 0;
				temp_width = 0;
				temp_pos = -1;
			} else {
				int ctWidth = charWidth(text, c);
				width += ctWidth;
				temp_width += ctWidth;
				if (width > limit_width) {
					result[line_count++] = (short) first;

					// 没有断点时,从当前字符开始新行
					if (temp_pos == -1) {
						first = i;
						width = ctWidth;
						temp_width = 0;
						temp_pos = -1;
					} else {
						first = temp_pos + 1; // 从断点的下一个字符开始新行
						width = temp_width;
						temp_width = 0;
						temp_pos = -1;
					}
				}
			}
		}
		// The last line is recorded only if at least one character follows the last break.
		if (first <= end + offset - 1)
			result[line_count++] = (short) first;
		result[line_count] = (short) (end + offset);
		result[0] = (short) (line_count - 1);
		// Offsets are stored as shorts and read back with & 0xffff, so they stay unsigned up to
		// 65535.
		result[(result[0] & 0xffff) + 2] = line_mask;

		// 返回长度精确的数组
		if (split == 1) {
			short[] exact = new short[(result[0] & 0xffff) + 3];
			System.arraycopy(result, 0, exact, 0, exact.length);
			result = exact;
		}
		return result;
	}

	public static int measureText(MutableText text) {
		return stringWidth(text.value);
	}

	static int stringWidth(String text) {
		return currentStyle.font.stringWidth(text);
	}

	public static int getFormat(byte[] data) {
		return 1;
	}

	public static MutableText getHeaderText(int rootNode, int textid,
			MutableText text) {
		// rootNode is not used.
		System.out.println("getheaderstring    textid==" + textid);
		return loadText(textid, text);
	}

	/**
	 * Stores the table index in textId.
	 */
	public static MutableText loadText(int index, MutableText text) {
		// The given MutableText is reused if present, otherwise one is created.
		if (text == null)
			text = new MutableText(null);
		text.value = strings[index];
		text.textId = index;
		return text;
	}

	/**
	 * 加载字符串表(/lang2.data)
	 * 
	 * @param lang
	 *            语言ID
	 * @return 已加载的语言与lang相同时返回true
	 */
	public static boolean checkLanguage(int lang) {
		// The same resource is loaded whatever the language id is. The id is then stored as a
		// byte, so an id outside the byte range, such as 300 stored as 44, returns false.
		if (loadedLang == lang)
			return true;
		System.out.println("load string");
		TextRenderer.loadStrings("/lang2.data");
		System.out.println("end load string");
		loadedLang = (byte) lang;
		return loadedLang == lang;
	}

	/**
	 * 读取所有字符串
	 */
	public static void loadStrings(String path) {
		InputStream stream = null;
		// The resource holds a two-byte count, then for each string a two-byte length and that
		// many UTF-8 bytes. An IOException ends loading silently, and entries not yet read stay
		// null.
		try {
			stream = "".getClass().getResourceAsStream(path);
			final int count = readShort(stream.read(), stream.read());
			strings = new String[count];
			for (int i = 0; i < count; ++i) {
				final int len = readShort(stream.read(), stream.read());
				byte[] s = new byte[len];
				new DataInputStream(stream).readFully(s);
				strings[i] = new String(s, "UTF-8");
			}
		} catch (IOException exception) {
		} finally {
			if (stream != null)
				try {
					stream.close();
				} catch (IOException t) {
				}
		}
	}

	static int readShort(int b0, int b1) {
		if (b1 < 0)
			b1 += 256;
		// The low byte comes first, so bytes 0x02 then 0x01 give 258. Negative values are shifted
		// into the range 0 to 255.
		int result = (b1 << 8) + b0;
		if (b0 < 0)
			result += 256;
		return result;
	}

	public static void reserved(int w) {
	}

	public static int getReserved(int w) {
		return 0;
	}

	private static int offset = 0; // wrapText 处理的起始位置
	private static int maxLength = -1; // wrapText 处理的长度,负数表示整段文字
	
	private static String[] strings;

	private static byte loadedLang = -1;

	public static void setMidlet(MIDlet midlet) {
		TextRenderer.midlet = midlet;
	}
	public static MIDlet midlet;

	public static void setGraphics(Graphics g2) {
		g = g2;
	}
	
	private static Graphics g;
}
