/*
 * Groups a font, a main colour, a second colour and a shadow flag. TextRenderer.createStyle
 * returns these, and DialogManager fills its box with shadowColor.
 */
import javax.microedition.lcdui.Font;

/**
 * What TextRenderer draws with.
 */
public class TextStyle {
	public Font font;
	public int color;
	public int shadowColor;
	public boolean shadow;

	public TextStyle(Font font, int color, int shadowColor, boolean shadow) {
		this.font = font;
		this.color = color;
		this.shadowColor = shadowColor;
		this.shadow = shadow;
	}
}
